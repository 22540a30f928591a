/*
 * Holds the light theme's colour tokens as fixed ARGB values; PrismTheme creates one instance and
 * components read the fields directly. The textDefault alias and backgroundStatic sit beside the
 * usage names, and Shadow is internal and feeds the shadow tokens.
 */
package com.brarilio.android.prism.compose.theme

import androidx.compose.ui.graphics.Color

/** Prism colour tokens of the light theme. */
class PrismColors {
    val usageColorBackgroundDefault = Color(0xFFFFFFFF)
    val usageColorBackgroundSubduedDefault = Color(0xFFF1F1F1)
    val usageColorBorderDefault = Color(0xFFD6D6D6)
    val usageColorBorderFocused = Color(0xFF191919)
    val usageColorBrandPrimary = Color(0xFFEB1700)
    val usageColorHighlightStrongDefault = Color(0xFF2E6BE6)
    val usageColorIconDefault = Color(0xFF191919)
    val usageColorIconDisabled = Color(0xFFBDBDBD)
    val usageColorIconInverseDefault = Color(0xFFFFFFFF)
    val usageColorIconSubduedDefault = Color(0xFF767676)
    val usageColorNegativeDefault = Color(0xFFD91400)
    val usageColorNegativeStrongDefault = Color(0xFFB71000)
    /**
     * The alpha byte is below FF, so the overlay lets what lies beneath show through.
     */
    val usageColorOverlay = Color(0x66000000)
    val usageColorPositiveDefault = Color(0xFF00832D)
    val usageColorTextDefault = Color(0xFF191919)
    val usageColorTextDisabled = Color(0xFFBDBDBD)
    val usageColorTextInverseDefault = Color(0xFFFFFFFF)
    val usageColorTextInverseSubduedDefault = Color(0xB3FFFFFF)
    val usageColorTextSubduedDefault = Color(0xFF767676)
    val usageColorWarningDefault = Color(0xFFB35C00)

    // Older, unprefixed names that some screens still read.
    val textDefault = usageColorTextDefault
    val backgroundStatic = Color(0xFFF7F7F7)

    internal companion object {
        // Partly transparent black, read by PrismBoxShadows.usageElevation6.
        val Shadow = Color(0x29000000)
    }
}
