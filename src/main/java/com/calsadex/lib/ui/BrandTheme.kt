package com.calsadex.lib.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.model.BrandColors
import com.calsadex.lib.ui.model.BrandDimens
import com.calsadex.lib.ui.model.BrandThemeDetail

/**
 * The brand in force. The brand changes rarely (once the app's configuration is read), so a static
 * local is enough; outside [BrandTheme] it is [BrandThemeDetail.default].
 */
val LocalBrandThemeDetail = staticCompositionLocalOf { BrandThemeDetail.default }

/** Makes [brandThemeDetail] the brand that `PrismTheme.brandColor` and its siblings read in [content]. */
@Composable
fun BrandTheme(
    brandThemeDetail: BrandThemeDetail,
    content: @Composable () -> Unit,
) {
    CompositionLocalProvider(LocalBrandThemeDetail provides brandThemeDetail, content = content)
}

/**
 * The brand colours, read as a Prism token: `PrismTheme.brandColor.textDefault`. Its getter would
 * compile to the same JVM name as [getBrandColor], hence the explicit name.
 */
val PrismTheme.brandColor: BrandColors
    @JvmName("brandColorOfTheme")
    @Composable
    @ReadOnlyComposable
    get() = LocalBrandThemeDetail.current.colors

/** The brand sizes, read as a Prism token: `PrismTheme.brandDimens.buttonDimension`. */
val PrismTheme.brandDimens: BrandDimens
    @Composable
    @ReadOnlyComposable
    get() = LocalBrandThemeDetail.current.dimens

/** The brand colours; the call form of [brandColor] some screens use: `getBrandColor(PrismTheme)`. */
@Suppress("UnusedReceiverParameter")
@Composable
@ReadOnlyComposable
fun getBrandColor(prismTheme: PrismTheme): BrandColors = LocalBrandThemeDetail.current.colors

/**
 * The brand colours in extension form, `PrismTheme.getBrandColor()`. It has the same JVM signature
 * as the plain function above, so it is compiled under another name.
 */
@Suppress("UnusedReceiverParameter")
@JvmName("getBrandColorOfTheme")
@Composable
@ReadOnlyComposable
fun PrismTheme.getBrandColor(): BrandColors = LocalBrandThemeDetail.current.colors
