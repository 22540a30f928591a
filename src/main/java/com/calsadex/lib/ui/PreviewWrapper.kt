package com.calsadex.lib.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.model.BrandThemeDetail

/** A component preview on a plain background, at the size of its content. */
@Preview(showBackground = true)
annotation class ComponentPreview

/** Draws a screen preview with the Prism and brand themes the app applies, on the page background. */
@Composable
fun PreviewWrapper(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    PrismTheme {
        BrandTheme(brandThemeDetail = BrandThemeDetail.default) {
            Box(modifier = modifier.background(PrismTheme.brandColor.backgroundPrimary)) {
                content()
            }
        }
    }
}

/** Draws a single component's preview; the same themes as [PreviewWrapper]. */
@Composable
fun ComponentPreviewWrapper(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    PreviewWrapper(modifier = modifier, content = content)
}
