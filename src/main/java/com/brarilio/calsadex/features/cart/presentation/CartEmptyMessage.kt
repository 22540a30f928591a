/*
 * Renders the cart's empty state: an illustration followed by a message and a subtitle, stacked
 * and centered in all the space the caller gives it. It takes no parameters and reads its image,
 * strings, colors, spacing and type styles from resources and the Prism theme.
 */
package com.brarilio.calsadex.features.cart.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark

import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.PreviewWrapper

@Composable
fun CartEmptyMessage() {
    // The Box fills the parent so the Column inside can center against the full area; fsUnmask
    // applies the FullStory unmask modifier to this container.
    Box(
        modifier = Modifier.fillMaxSize().fsUnmask(),
        contentAlignment = Alignment.TopStart
    ) {
        // Arrangement.Center centers the three children as one group vertically, so the TopStart
        // alignment of the Box has no visible effect here.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The bottom padding is the only spacing in the group; the two texts sit directly
            // against each other.
            Image(
                painter = painterResource(id = R.drawable.empty_cart),
                contentDescription = stringResource(R.string.cart_empty_alt_img_description),
                modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceMedium)
            )
            Text(
                text = stringResource(R.string.cart_empty_message),
                color = PrismTheme.colors.usageColorTextSubduedDefault,
                style = PrismTheme.typography.usageTypeBodyLargeDefault
            )
            Text(
                text = stringResource(R.string.cart_empty_message_subtitle),
                color = PrismTheme.colors.usageColorTextSubduedDefault,
                style = PrismTheme.typography.usageTypeBodyLargeDefault
            )
        }
    }
}

/**
 * PreviewLightDark renders this preview once in the light theme and once in the dark theme.
 */
@PreviewLightDark
@Composable
private fun CartEmptyInfoPreview() {
    PreviewWrapper {
        CartEmptyMessage()
    }
}
