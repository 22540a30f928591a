/*
 * Builds the store-details footer as a padded, full-width column holding a large primary button
 * and, only when showSecondaryButton is true, a flat secondary button beneath it. Each click
 * lambda goes straight to its own button. Each button's test tag is its own label text, so tests
 * look the buttons up by what they show. The four previews cover every combination of the two
 * boolean flags.
 */
package com.brarilio.calsadex.features.storedetails.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview

import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.buttonSecondaryBackground
import com.calsadex.lib.ui.component.brand.BrandButton

/**
 * When showSecondaryButton is false, buttonSecondaryText, hideSecondaryBackground and
 * onSecondaryButtonClicked are never read, so callers may pass placeholders such as an empty
 * string.
 */
@Composable
internal fun StoreDetailsFooterButtonsGroup(
    buttonPrimaryText: String,
    buttonSecondaryText: String,
    hideSecondaryBackground: Boolean,
    onPrimaryButtonClicked: () -> Unit,
    onSecondaryButtonClicked: () -> Unit,
    showSecondaryButton: Boolean,
) {
    // Padding comes before fillMaxWidth, so the column fills the width left after the medium inset
    // on every side, and the buttons inside stretch to that inner width.
    Column(
        modifier = Modifier
            .padding(all = PrismTheme.dimens.usageSpaceMedium)
            .fillMaxWidth()
            .fsUnmask(),
        verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXSmall),
        horizontalAlignment = Alignment.Start,
    ) {
        // If the primary and secondary labels are equal, both buttons share one test tag, and a
        // tag-based lookup cannot tell them apart.
        BrandButton(
            onClick = { onPrimaryButtonClicked() },
            text = buttonPrimaryText,
            modifier = Modifier
                .fillMaxWidth()
                .testTag(buttonPrimaryText),
            style = ButtonStyle.Primary,
            size = ButtonSize.Large,
        )
        if (showSecondaryButton) {
            // Both branches build the same width and tag chain. The only difference is the
            // trailing buttonSecondaryBackground call, which is added when hideSecondaryBackground
            // is false.
            val secondaryModifier = if (hideSecondaryBackground) {
                Modifier
                    .fillMaxWidth()
                    .testTag(buttonSecondaryText)
            } else {
                Modifier
                    .fillMaxWidth()
                    .testTag(buttonSecondaryText)
                    .buttonSecondaryBackground()
            }
            BrandButton(
                onClick = { onSecondaryButtonClicked() },
                text = buttonSecondaryText,
                modifier = secondaryModifier,
                style = ButtonStyle.FlatSecondary,
                size = ButtonSize.Large,
            )
        }
    }
}

@Preview
@Composable
fun StoreDetailsFooterButtonsGroupPreview() {
    ComponentPreviewWrapper {
        StoreDetailsFooterButtonsGroup(
            buttonPrimaryText = "DoorDash (delivery)",
            buttonSecondaryText = "Select Pickup",
            hideSecondaryBackground = false,
            onPrimaryButtonClicked = {},
            onSecondaryButtonClicked = {},
            showSecondaryButton = true,
        )
    }
}

/**
 * The empty secondary label is harmless here because showSecondaryButton is false, so the
 * secondary button is never composed.
 */
@Preview
@Composable
fun StoreDetailsFooterButtonsGroupWithoutSecondaryPreview() {
    ComponentPreviewWrapper {
        StoreDetailsFooterButtonsGroup(
            buttonPrimaryText = "Add to order",
            buttonSecondaryText = "",
            hideSecondaryBackground = false,
            onPrimaryButtonClicked = {},
            onSecondaryButtonClicked = {},
            showSecondaryButton = false,
        )
    }
}

/**
 * With hideSecondaryBackground set to true, this preview shows the flat secondary button without
 * the extra background modifier.
 */
@Preview
@Composable
fun StoreDetailsFooterButtonsGroupFromPickerPreview() {
    ComponentPreviewWrapper {
        StoreDetailsFooterButtonsGroup(
            buttonPrimaryText = "Get Order Shipped",
            buttonSecondaryText = "Pick me up",
            hideSecondaryBackground = true,
            onPrimaryButtonClicked = {},
            onSecondaryButtonClicked = {},
            showSecondaryButton = true,
        )
    }
}

/**
 * This preview sets both flags so that only the primary button renders; the hidden-background
 * setting has no visible effect.
 */
@Preview
@Composable
fun StoreDetailsFooterButtonsGroupFromPickerWithoutSecondaryPreview() {
    ComponentPreviewWrapper {
        StoreDetailsFooterButtonsGroup(
            buttonPrimaryText = "Order now to ship",
            buttonSecondaryText = "",
            hideSecondaryBackground = true,
            onPrimaryButtonClicked = {},
            onSecondaryButtonClicked = {},
            showSecondaryButton = false,
        )
    }
}
