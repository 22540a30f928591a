package com.brarilio.calsadex.main.presentation

import androidx.compose.runtime.Composable
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.BrandTheme
import com.calsadex.lib.ui.model.BrandThemeDetail

/** Makes [brandTheme] the brand that every screen's `PrismTheme.brandColor` reads. */
@Composable
fun StorefrontBrandTheme(
    brandTheme: BrandThemeDetail,
    content: @Composable () -> Unit,
) {
    BrandTheme(brandThemeDetail = brandTheme, content = content)
}

/**
 * The app's Material theme: Prism's tokens applied to the Material components, so dialogs and
 * sheets drawn with Material take the design system's colours and type.
 */
@Composable
fun MyApplicationTheme(content: @Composable () -> Unit) {
    PrismTheme(content = content)
}
