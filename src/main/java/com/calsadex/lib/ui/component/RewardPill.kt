/*
 * Draws a rounded, tappable pill with an optional icon loaded from a URL next to the points text,
 * or nothing at all when it is hidden or there are no points to show.
 */
package com.calsadex.lib.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import coil.compose.AsyncImage
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.brandColor

/** The user's points in a pill in the order screen header; a tap opens the rewards. */
@Composable
fun RewardPill(
    isVisible: Boolean,
    loyaltyPoints: String?,
    iconUrl: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Null and empty points both count as nothing to show; past this check the points are known to
    // be a non-null string.
    if (!isVisible || loyaltyPoints.isNullOrEmpty()) return
    val colors = PrismTheme.brandColor
    // The background comes before clickable and the padding after it, so the whole rounded area,
    // inner padding included, reacts to a tap.
    Row(
        modifier = modifier
            .background(colors.backgroundPrimary, RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusFull))
            .clickable(onClick = onClick)
            .padding(horizontal = PrismTheme.dimens.usageSpaceSmall, vertical = PrismTheme.dimens.usageSpaceXxSmall)
            .testTag("RewardPill"),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXxSmall),
    ) {
        // Without an icon URL the row holds only the text, and the spacing between items does not
        // apply.
        if (!iconUrl.isNullOrEmpty()) {
            AsyncImage(
                model = iconUrl,
                contentDescription = null,
                modifier = Modifier.size(PrismTheme.dimens.usageSizeXSmall),
            )
        }
        Text(
            text = loyaltyPoints,
            color = colors.textDefault,
            style = PrismTheme.typography.usageTypeLabelSmallStrong,
        )
    }
}
