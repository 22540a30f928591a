/*
 * Shows a brand header text with a reward pill pinned to the top-right corner. Both sit inside a
 * full-width box with horizontal padding. The pill's visibility, points label, icon and click
 * handler all come from the state and callbacks of the passed section model. A preview renders the
 * layout with sample state.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.order.model.RewardPillSectionModel
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.component.RewardPill
import com.calsadex.lib.ui.component.brand.BrandHeaderText

@Composable
fun HeaderTextWithRewardPill(
    text: String,
    color: Color,
    rewardPillModel: RewardPillSectionModel,
    modifier: Modifier = Modifier
) {
    // Box stacks its children on top of each other, so the header and the pill can overlap. Each
    // child's alignment is what places them at opposite edges.
    Box(modifier = modifier.fillMaxWidth().padding(horizontal = PrismTheme.dimens.usageSpaceMedium)) {
        // The header's bottom padding makes the box taller than the text. Because the pill is
        // aligned to TopEnd, it stays level with the top of the header.
        BrandHeaderText(
            modifier = Modifier.align(Alignment.CenterStart)
                .padding(bottom = PrismTheme.dimens.usageSpaceLarge),
            text = text,
            color = color
        )
        // The visibility flag is passed down, so RewardPill itself decides whether it is shown.
        // The header composable is never removed.
        RewardPill(
            isVisible = rewardPillModel.state.isVisible,
            loyaltyPoints = rewardPillModel.state.loyaltyPoints,
            iconUrl = rewardPillModel.state.iconUrl,
            onClick = rewardPillModel.callbacks.onRewardPillClick,
            modifier = Modifier.align(Alignment.TopEnd),
        )
    }
}

@Composable
@Preview
private fun HeaderTextWithRewardPillPreview() {
    ComponentPreviewWrapper {
        // The preview sets only the model's state through its builder lambda. Callbacks keep
        // whatever the model gives them when not set.
        HeaderTextWithRewardPill(
            rewardPillModel = RewardPillSectionModel {
                state = RewardPillSectionModel.RewardPillUiState(
                    loyaltyPoints = "50pts",
                    isVisible = true,
                    iconUrl = null
                )
            },
            text = "Order status",
            color = PrismTheme.colors.textDefault,
        )
    }
}
