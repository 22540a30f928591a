/*
 * Renders a delivery-address prompt made of a large bold title over subdued helper text, followed
 * by a fixed vertical gap, with a preview that sizes itself to that content.
 */
package com.brarilio.calsadex.features.storepicker.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor

/**
 * Header prompting the user to enter a delivery address.
 */
@Composable
fun DeliveryAddressHeader(modifier: Modifier = Modifier) {
    // fsUnmask lets the session-recording library capture this column's text instead of masking
    // it.
    Column(
        modifier = modifier.fsUnmask(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Copying the body-large-strong style keeps its other attributes and only raises the font
        // size to 20sp; the bottom padding separates the title from the helper line.
        Text(
            modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceXSmall),
            text = stringResource(id = R.string.enter_your_address),
            style = PrismTheme.typography.usageTypeBodyLargeStrong.copy(fontSize = 20.sp),
            color = PrismTheme.brandColor.textDefault,
        )
        Text(
            text = stringResource(id = R.string.show_locations_nearby_delivery),
            style = PrismTheme.typography.usageTypeBodyLargeDefault,
            color = PrismTheme.colors.usageColorTextSubduedDefault,
        )
    }
    // The Spacer is a sibling of the Column, not a child, so the caller's layout places it; the
    // gap only shows when that parent stacks children vertically.
    Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceMedium))
}

@Preview
@Composable
private fun DeliveryAddressHeaderPreview() {
    // IntrinsicSize.Min makes the preview only as tall as the header needs.
    PreviewWrapper(Modifier.height(IntrinsicSize.Min)) {
        DeliveryAddressHeader()
    }
}
