/*
 * Draws a static card with a "Preferences" heading, an "optional" label and a tappable "add
 * special instructions" row ending in a chevron. The card keeps no state of its own. A tap
 * anywhere on the row's full width calls the caller-supplied callback, and the caller decides what
 * happens next.
 */
package com.brarilio.calsadex.features.item.presentation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.regular.ChevronRight24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandMenuText

/**
 * The callback takes no arguments, so the caller must already know which item the card belongs to.
 */
@Composable
fun ItemPreferenceInstructionsCard(
    onClickSpecialInstructionsRow: () -> Unit
) {
    Card(
        colors = CardDefaults.cardColors(
            containerColor = PrismTheme.brandColor.backgroundPrimary
        ),
    ) {

        // fsUnmask comes from the FullStory Compose library and marks this column's content as
        // unmasked for session capture.
        Column(
            modifier = Modifier
                .padding(PrismTheme.dimens.usageSpaceMedium)
                .fsUnmask(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This inner column keeps the heading and the "optional" label a fixed XxSmall gap
            // apart, separate from the outer medium padding.
            Column(
                modifier = Modifier
                    .padding(
                        vertical = PrismTheme.dimens.usageSpaceXSmall
                    ),
                verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXxSmall),
                horizontalAlignment = Alignment.Start
            ) {
                BrandMenuText(
                    text = stringResource(R.string.preferences),
                    color = PrismTheme.brandColor.textDefault,
                    style = PrismTheme.typography.usageTypeLabelLargeStrong
                )
                Text(
                    text = stringResource(R.string.optional),
                    style = PrismTheme.typography.usageTypeLabelMediumDefault,
                    color = PrismTheme.colors.usageColorTextSubduedDefault
                )
            }


            // The padding comes before clickable in the chain, so the small vertical padding sits
            // outside the touch area and ripple. Moving clickable earlier would enlarge the
            // target. fillMaxWidth with SpaceBetween pushes the chevron to the far edge, and the
            // test tag lets UI tests find this row.
            Row(
                modifier = Modifier
                    .padding(vertical = PrismTheme.dimens.usageSpaceSmall)
                    .testTag("item-preferences-row")
                    .fillMaxWidth()
                    .clickable { onClickSpecialInstructionsRow() },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.add_special_instructions),
                    style = PrismTheme.typography.usageTypeLabelLargeDefault,
                    color = PrismTheme.brandColor.textDefault,

                    )
                // The icon reuses the medium spacing dimension as its size, and its content
                // description lets screen readers announce it.
                Icon(
                    imageVector = Icons.Regular.ChevronRight24,
                    contentDescription = stringResource(R.string.special_instructions_chevron_content_description),
                    modifier = Modifier
                        .size(PrismTheme.dimens.usageSpaceMedium)
                )
            }
        }
    }
}

/**
 * Shows the card inside PreviewWrapper with an empty click handler, so tapping the row does
 * nothing here.
 */
@Composable
fun ItemPreferenceInstructionsCardPreview() {
    PreviewWrapper {
        ItemPreferenceInstructionsCard(
            onClickSpecialInstructionsRow = {}
        )
    }
}
