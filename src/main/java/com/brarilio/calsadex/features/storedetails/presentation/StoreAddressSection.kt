/*
 * Renders a store address as one tappable row with a location-pin icon, the address text filling
 * the remaining width, and a small up-right arrow. Taps anywhere on the row go to
 * onAddressClicked. A second row holding only a spacer follows it. A preview passes a placeholder
 * address through ComponentPreviewWrapper.
 */
package com.brarilio.calsadex.features.storedetails.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.line.LocationPinEnabled24
import com.brarilio.android.prism.compose.foundation.icons.regular.ArrowUpRight24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor

/**
 * Shows the store address in a clickable row with a location icon and an arrow icon.
 */
@Composable
internal fun StoreAddressSection(
    onAddressClicked: () -> Unit,
    address: String
) {
    // Padding comes before clickable, so the touch area excludes the padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = PrismTheme.dimens.usageSpaceMedium, vertical = PrismTheme.dimens.usageSpaceSmall)
            .clickable { onAddressClicked() }
            .fsUnmask(),
        horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both icons have a null contentDescription, so accessibility services read only the
        // address text.
        Icon(
            imageVector = Icons.Line.LocationPinEnabled24,
            contentDescription = null,
        )

        Column(
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
                .fsUnmask(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = address,
                style = PrismTheme.typography.usageTypeBodyMediumDefault,
                color = PrismTheme.brandColor.textDefault,
                maxLines = 2
            )
        }

        Icon(
            imageVector = Icons.Regular.ArrowUpRight24,
            contentDescription = null,
            modifier = Modifier.size(PrismTheme.dimens.usageSpaceMedium)
        )
    }
    // This row is a sibling that follows the address row, so where its spacer lands depends on the
    // layout that calls StoreAddressSection.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Spacer(modifier = Modifier.width(PrismTheme.dimens.usageSpaceLarge))
    }
}

@Composable
@Preview
internal fun StoreAddressSectionPreview() {
    ComponentPreviewWrapper {
        StoreAddressSection(
            onAddressClicked = { },
            address = "123 Sample Street, Springfield, ST 00000"
        )
    }
}
