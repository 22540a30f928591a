package com.brarilio.android.prism.compose.foundation.icons

/**
 * The Prism icon sets. Each icon is an `ImageVector` extension property on one of these objects,
 * declared in the `fill`, `line` and `regular` packages.
 */
object Icons {
    object Fill

    object Line

    object Regular
}
