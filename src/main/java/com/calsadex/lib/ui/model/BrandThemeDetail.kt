package com.calsadex.lib.ui.model

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The merchant's brand on top of the Prism tokens: the colours screens read through
 * `PrismTheme.brandColor` and the sizes they read through `PrismTheme.brandDimens`.
 */
@Immutable
data class BrandThemeDetail(
    val colors: BrandColors = BrandColors(),
    val dimens: BrandDimens = BrandDimens(),
) {
    companion object {
        /** The brand used before the app's own colours are read, and in previews. */
        val default = BrandThemeDetail()
    }
}

/**
 * The brand colour roles. The defaults are the sample brand's values, so a preview or a test
 * without a [BrandThemeDetail] of its own still draws in brand colours.
 */
@Immutable
data class BrandColors(
    val brandPrimary: Color = Color(0xFFC62828),
    val brandSecondary: Color = Color(0xFFFFB300),
    val brandHover: Color = Color(0xFF8E1B1B),
    val lightBrandPrimary: Color = Color(0xFFFFEBEE),
    val backgroundPrimary: Color = Color(0xFFFFFFFF),
    val backgroundSecondary: Color = Color(0xFFF5F5F5),
    val border: Color = Color(0xFFE0E0E0),
    val headerBackground: Color = Color(0xFFB71C1C),
    val textDefault: Color = Color(0xFF212121),
    val textDisplay: Color = Color(0xFF111111),
    val textInverse: Color = Color(0xFFFFFFFF),
    val textSubdued: Color = Color(0xFF616161),
    val textError: Color = Color(0xFFD91400),
    val rewardBackgroundTint: Color = Color(0xFFFFF3E0),
    // The "add more items" cart button follows the plain page colours unless a brand sets its own.
    val addMoreItemsButtonBackground: Color = backgroundPrimary,
    val addMoreItemsButtonBorder: Color = border,
    val addMoreItemsButtonForeground: Color = brandPrimary,
) {
    /** The page background; the same colour as [backgroundPrimary]. */
    val backgroundDefault: Color
        get() = backgroundPrimary
}

/** Brand sizes that differ from the Prism scale. */
@Immutable
data class BrandDimens(
    val buttonDimension: Dp = 48.dp,
)
