package com.brarilio.calsadex.sdui.common.ui

import androidx.compose.ui.graphics.Color

private const val RGB_LENGTH = 6
private const val ARGB_LENGTH = 8
private const val OPAQUE_ALPHA = 0xFF000000L

/**
 * The colour a page gives as hex, "#RRGGBB" or "#AARRGGBB" (the "#" may be left out), or null when
 * it is not one, so the component falls back to its theme colour instead of failing.
 */
fun String.toComposeColor(): Color? {
    val hex = removePrefix("#")
    // toLongOrNull alone would also take a sign, which is no colour.
    if (hex.any { Character.digit(it, 16) < 0 }) return null
    val value = hex.toLongOrNull(radix = 16) ?: return null
    return when (hex.length) {
        RGB_LENGTH -> Color(value or OPAQUE_ALPHA)
        ARGB_LENGTH -> Color(value)
        else -> null
    }
}
