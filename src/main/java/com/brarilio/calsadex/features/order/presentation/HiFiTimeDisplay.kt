/*
 * Picks the text and look of the order-time or store-status label. The text is the time string
 * when the store is open, the caller's message when it is closed, or a string resource from
 * getStorefrontStatusDisplay for any other status. For the look, a store that is not open gets a
 * negative tag. An open store maps its time style type to a tag style, and DEFAULT falls back to
 * plain subdued body text.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.android.prism.compose.components.tag.Tag
import com.brarilio.android.prism.compose.tag.TagSize
import com.brarilio.android.prism.compose.tag.TagStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.HiFiTime
import com.calsadex.domain.model.TimeStyleType
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.getBrandColor

@Composable
fun HiFiTimeDisplay(
    storeOpenStatus: StorefrontStatus,
    hiFiTime: HiFiTime,
    closedMessage: String,
) {
    // For example, CLOSED with closedMessage "Closed now" shows "Closed now" and ignores the time
    // string entirely.
    val displayString =
        when (storeOpenStatus) {
            StorefrontStatus.OPEN -> hiFiTime.ordersScreenTimeString
            StorefrontStatus.CLOSED -> closedMessage
            else -> stringResource(getStorefrontStatusDisplay(storeOpenStatus))
        }

    // The pair holds the tag style and size. A null pair selects the plain-text branch below.
    val displayInfo = if (storeOpenStatus != StorefrontStatus.OPEN) {
        // if store is not open, use negative variant
        TagStyle.Negative to TagSize.Medium
    } else {
        // Only an open store reaches this mapping, so the time style type decides the look.
        when (hiFiTime.ordersScreenType) {
            TimeStyleType.NEGATIVE -> TagStyle.Negative to TagSize.Medium
            TimeStyleType.WARNING -> TagStyle.Warning to TagSize.Medium
            TimeStyleType.POSITIVE -> TagStyle.Positive to TagSize.Medium
            // DEFAULT returns null, so the label renders as plain text instead of a tag.
            TimeStyleType.DEFAULT -> null
        }
    }

    if (displayInfo != null) {
        val (badgeStyle, tagSize) = displayInfo
        // The test tag is the displayed string itself. Tests find the tag by its visible text, so
        // changing the copy also changes the tag.
        Tag(
            modifier = Modifier
                .padding(top = PrismTheme.dimens.usageSpaceXxSmall)
                .testTag(displayString)
                .fsUnmask(),
            text = displayString,
            size = tagSize,
            style = badgeStyle,
        )
    } else {
        // This branch uses XSmall top padding and XxSmall bottom padding, while the tag branch
        // uses XxSmall top padding only.
        Text(
            modifier = Modifier
                .padding(
                    top = PrismTheme.dimens.usageSpaceXSmall,
                    bottom = PrismTheme.dimens.usageSpaceXxSmall
                )
                .fsUnmask(),
            text = displayString,
            color = PrismTheme.getBrandColor().textSubdued,
            style = PrismTheme.typography.usageTypeBodyMediumDefault,
        )
    }
}

@Preview
@Composable
private fun HiFiTimeDisplayPreview() {
    PreviewWrapper {
        val sampleTagWarningHiFi =
            HiFiTime(showTime = true, ordersScreenType = TimeStyleType.WARNING, ordersScreenTimeString = "PICKING UP")

        // Trace: OPEN with WARNING renders "PICKING UP" in a Warning Medium tag. The closedMessage
        // "Warning" is never shown.
        HiFiTimeDisplay(
            storeOpenStatus = StorefrontStatus.OPEN,
            hiFiTime = sampleTagWarningHiFi,
            closedMessage = "Warning"
        )
    }
}
