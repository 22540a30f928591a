// Stand-in for FullStory's Compose API (not served on Maven Central): fsUnmask returns the modifier unchanged, since nothing is captured here.
package com.fullstory.compose

import androidx.compose.ui.Modifier

/**
 * Marks this content as visible in FullStory's session capture. No session is captured here, so
 * the modifier is returned as it is.
 */
fun Modifier.fsUnmask(): Modifier = this

/**
 * The same marker called as a plain function, `fsUnmask(modifier)`, as some screens do. It needs
 * its own JVM name because on the JVM it has the same signature as the extension above.
 */
@JvmName("fsUnmaskModifier")
fun fsUnmask(modifier: Modifier): Modifier = modifier
