/*
 * Draws a full-width, rounded row that looks like an address search box but only acts as a tap
 * target. Any tap calls onClickAddressSearch, and the caller handles the actual search. The row
 * shows either a current-location label or the selected address, each with its own icon. When the
 * address text is blank, it shows a search prompt instead.
 */
package com.brarilio.calsadex.features.storepicker.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview

import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.fill.locationPointer24
import com.brarilio.android.prism.compose.foundation.icons.line.locationPinEnabled24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor

@Composable
fun ClickableAddressSearchField(
    onClickAddressSearch: () -> Unit,
    selectedAddress: AddressDomain,
    isCurrentLocation: Boolean,
) {
    // Clickable comes before background and padding, so the whole padded, rounded area responds to
    // taps, not just the icon and text.
    Row(
        modifier = Modifier
            .testTag("LocationSearchField")
            .clickable { onClickAddressSearch() }
            .fillMaxWidth()
            .background(
                PrismTheme.brandColor.backgroundSecondary,
                shape = RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusMedium)
            )
            // not a real TextField, so it shouldn't take focus
            .focusProperties { canFocus = false }
            .padding(
                vertical = PrismTheme.dimens.usageSpaceXSmall,
                horizontal = PrismTheme.dimens.usageSpaceSmall
            )
            .fsUnmask(),
        horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When isCurrentLocation is true, selectedAddress is ignored and the fixed
        // current-location label is shown instead.
        if (isCurrentLocation) {
            // A null content description keeps the icon out of accessibility announcements, so
            // only the text next to it is read.
            Icon(
                imageVector = Icons.Fill.locationPointer24,
                contentDescription = null,
            )
            Text(
                text = stringResource(R.string.current_location),
                style = PrismTheme.typography.usageTypeBodyLargeDefault,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                color = PrismTheme.brandColor.textDefault
            )
        } else {
            Icon(
                imageVector = Icons.Line.locationPinEnabled24,
                contentDescription = null,
            )
            // Blank address text, such as an empty string or only spaces from toAddressString,
            // falls back to the search prompt. A long address is cut to one line with an ellipsis.
            Text(
                text = selectedAddress.toAddressString().takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.search_for_address),
                style = PrismTheme.typography.usageTypeBodyLargeDefault,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                color = PrismTheme.brandColor.textDefault
            )
        }
    }
}

@Composable
@Preview
fun ClickableAddressSearchFieldPreview() {
    // Passes a minimum intrinsic height to the preview wrapper so it is sized around the row's
    // content.
    PreviewWrapper(
        modifier = Modifier
            .height(IntrinsicSize.Min)
    ) {
        ClickableAddressSearchField(
            onClickAddressSearch = {},
            selectedAddress = MOCK_ADDRESS,
            isCurrentLocation = false
        )
    }
}
