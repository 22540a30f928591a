/*
 * Gives null when disabled; otherwise gives an async painter for the image URL that shows a
 * bundled placeholder while loading, on error or with no data, or gives that placeholder alone.
 */
package com.brarilio.calsadex.features.item.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import coil.compose.rememberAsyncImagePainter

import com.calsadex.lib.ui.R

@Composable
fun rememberOptionImagePainter(
    imageUrl: String?,
    enabled: Boolean
): Painter? {
    if (!enabled) return null
    val fallback = painterResource(id = R.drawable.ic_salad_placeholder_80)
    // A null or blank URL such as " " becomes null, so no load starts and the placeholder is
    // returned directly.
    val normalized = imageUrl?.takeIf(String::isNotBlank)

    return normalized?.let {
        rememberAsyncImagePainter(
            model = it,
            placeholder = fallback,
            error = fallback,
            fallback = fallback
        )
    } ?: fallback
}
