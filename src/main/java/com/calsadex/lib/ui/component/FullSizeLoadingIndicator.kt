package com.calsadex.lib.ui.component

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brarilio.android.prism.compose.loading.LoadingIndicator
import com.brarilio.android.prism.compose.loading.LoadingIndicatorSize
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.brandColor

/** A brand-coloured spinner centred in all the space it is given, shown while a screen loads. */
@Composable
fun FullSizeLoadingIndicator(modifier: Modifier = Modifier) {
    LoadingIndicator(
        modifier = modifier.fillMaxSize(),
        color = PrismTheme.brandColor.brandPrimary,
        size = LoadingIndicatorSize.Large,
    )
}
