/*
 * Shows a dismissible, negative-style banner that tells the user an address is out of range, with
 * a title, a description, an error icon and a close button. Whether it is visible is held only in
 * local saveable state. Once the user closes it, it stays hidden while that state is kept, and
 * nothing outside this function can show it again.
 */
package com.brarilio.calsadex.features.storepicker.presentation

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.brarilio.android.prism.compose.banner.Banner
import com.brarilio.android.prism.compose.banner.BannerStyle
import com.brarilio.android.prism.compose.banner.BannerVariant
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.compose.fsUnmask
import com.jalvivio.client.android.app.checkersandrallys.R
import com.calsadex.lib.ui.PreviewWrapper

@Composable
internal fun AddressOutOfRangeBanner() {
    // Starts as true and is stored with rememberSaveable, so a dismissal survives configuration
    // changes such as rotation and the banner does not come back.
    var showOutOfRangeBanner by rememberSaveable { mutableStateOf(true) }
    if (showOutOfRangeBanner) {
        // The close label comes from a different R class than the title and text. It is used only
        // as the close button's content description.
        val cta = stringResource(R.string.close)
        val text = stringResource(com.brarilio.calsadex.R.string.address_out_of_range_text)
        val title = stringResource(com.brarilio.calsadex.R.string.address_out_of_range_title)

        // Dismissing sets the saved flag to false, which removes the whole banner on the next
        // recomposition.
        Banner(
            variant = BannerVariant(BannerStyle.Negative),
            title = title,
            description = text,
            closeButtonContentDescription = cta,
            prependIcon = R.drawable.ic_error_fill_24,
            closeIcon = R.drawable.ic_close_24,
            isDismissible = true,
            onDismiss = { showOutOfRangeBanner = false },
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .testTag("OutOfRangeBanner")
                .padding(
                    bottom = PrismTheme.dimens.usageSpaceSmall,
                )
                .fsUnmask()
        )
    }
}

@Composable
@Preview
private fun AddressOutOfRangeBannerPreview() {
    PreviewWrapper {
        AddressOutOfRangeBanner()
    }
}
