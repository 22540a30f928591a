/*
 * Renders one saved address as a tappable list row. The row holds a location pin, the street line
 * above a city/state/postal line, an edit button at the end, and an inset divider below. Both
 * callbacks receive the address's id, so the caller decides what selecting or editing does. A
 * preview function draws the card with fixed sample data.
 */
package com.brarilio.calsadex.features.storepicker.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.InsetDividerVariant
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.line.editPen24
import com.brarilio.android.prism.compose.foundation.icons.line.locationPinEnabled24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor

/**
 * onClick fires for taps anywhere on the card except the edit button. The edit button handles its
 * own tap and calls onClickEdit instead. Both callbacks pass addressDomain.addressId.
 */
@Composable
fun AddressListCard(
    onClickEdit: (String) -> Unit,
    addressDomain: AddressDomain,
    onClick: (String) -> Unit,
) {
    // clickable comes before padding, so the padded margin is part of the tap target. The test tag
    // lets UI tests find the whole card. The FullStory unmask modifier applies to everything
    // inside, including the address text.
    Column(
        modifier = Modifier
            .clickable { onClick(addressDomain.addressId) }
            .testTag("AddressRadioButton")
            .padding(horizontal = PrismTheme.dimens.usageSpaceMedium)
            .fsUnmask(),
    ) {
        // SpaceBetween, together with the weighted middle column, keeps the pin at the start and
        // the edit button at the far end.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = PrismTheme.dimens.usageSpaceXSmall),
        ) {
            Icon(
                imageVector = Icons.Line.locationPinEnabled24,
                contentDescription = "Recent Saved Address",
                modifier = Modifier.padding(end = PrismTheme.dimens.usageSpaceXSmall),
            )
            // weight(1f) gives the text column only the width left after both icons. Long
            // addresses therefore take more lines instead of pushing the edit button out of the
            // row.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            ) {
                Text(
                    text = addressDomain.streetAddress,
                    style = PrismTheme.typography.usageTypeBodyLargeDefault,
                    color = PrismTheme.brandColor.textDefault,
                )
                // With city "Sampletown", state "Sample State" and zip "A1A 1A1", this shows
                // "Sampletown, Sample State A1A 1A1". unitNumber and country are not displayed
                // anywhere on the card.
                Text(
                    text = "${addressDomain.city}, ${addressDomain.state} ${addressDomain.zipCode}",
                    style = PrismTheme.typography.usageTypeBodyLargeDefault,
                    color = PrismTheme.colors.usageColorTextSubduedDefault,
                    modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceXSmall),
                )
            }
            // This button is nested inside the clickable Column. A tap on the pencil calls
            // onClickEdit rather than the card's onClick.
            IconButton(
                onClick = {
                    onClickEdit(
                        addressDomain.addressId,
                    )
                },
                modifier = Modifier.testTag("EditIcon"),
            ) {
                Icon(
                    tint = PrismTheme.brandColor.textDefault,
                    imageVector = Icons.Line.editPen24,
                    contentDescription = "Edit Address",
                    modifier = Modifier.padding(0.dp),
                )
            }
        }
        // The start indent insets the divider from the card's leading edge, and the end indent of
        // usageSpaceNone lets it run to the end.
        Divider(
            variant = InsetDividerVariant(
                startIndent = PrismTheme.dimens.usageSpaceXxLarge,
                endIndent = PrismTheme.dimens.usageSpaceNone,
            ),
        )
    }
}

/**
 * Draws the card inside PreviewWrapper with no-op callbacks and a fully populated sample address.
 */
@Composable
fun AddressRadioButtonPreview() {
    PreviewWrapper {
        AddressListCard(
            onClickEdit = { },
            addressDomain = AddressDomain(
                unitNumber = "",
                streetAddress = "123 Main Street",
                city = "Sampletown",
                state = "Sample State",
                zipCode = "A1A 1A1",
                addressId = "",
                country = "Canada",
                deliveryInstructions = "",
                userLatitude = "45.0000000",
                userLongitude = "-63.0000000",
                isDefault = true,
            ),
            onClick = { },
        )
    }
}
