/*
 * Draws a tappable row with a phone icon, the given phone number and a small arrow icon, and
 * passes each tap to the caller's callback. A second row follows that holds only a fixed-width
 * spacer. The composable keeps no state of its own. The caller supplies the number text and
 * decides what a tap does.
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

import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.line.PhoneCall24
import com.brarilio.android.prism.compose.foundation.icons.regular.ArrowUpRight24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.getBrandColor

@Composable
fun StorePhoneSection(
    onPhoneClicked: () -> Unit,
    phoneNumber: String
) {
    // Modifiers apply from the outside in, so clickable comes after padding and only the area
    // inside the padding responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = PrismTheme.dimens.usageSpaceMedium, vertical = PrismTheme.dimens.usageSpaceSmall)
            .clickable { onPhoneClicked.invoke() },
        horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both icons have a null contentDescription, so accessibility services announce only the
        // phone number text.
        Icon(
            imageVector = Icons.Line.PhoneCall24,
            contentDescription = null
        )
        // weight(1F) gives this column all the width left after the two icons, which keeps the
        // arrow at the far end however long the number is.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .weight(1F),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = phoneNumber, color = getBrandColor(prismTheme = PrismTheme).textDefault,
                style = PrismTheme.typography.usageTypeBodyMediumDefault
            )
        }
        // The arrow is sized by a spacing dimension instead of the icon's default size.
        Icon(
            imageVector = Icons.Regular.ArrowUpRight24,
            contentDescription = null,
            modifier = Modifier.size(PrismTheme.dimens.usageSpaceMedium),
        )
    }
    // This row is emitted as a sibling after the clickable row, so where it lands depends on the
    // caller's layout. Its only child is a spacer, so it shows nothing.
    Row(
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
    ) {
        Spacer(modifier = Modifier.width(PrismTheme.dimens.usageSpaceLarge))
    }
}


@PreviewDefaults
@Composable
fun StorePhoneSectionPreview() {
    ComponentPreviewWrapper {
        // The preview uses a fixed sample number and a click handler that does nothing.
        StorePhoneSection(
            phoneNumber = "(555) 010-0100",
            onPhoneClicked = {}
        )
    }
}
