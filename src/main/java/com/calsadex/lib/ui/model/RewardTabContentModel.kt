/*
 * Holds the whole reward cards tab in one value: the state says what to draw, and the callbacks
 * say what each tap does. A screen can therefore take the tab as a single argument. Each card
 * carries both its outside texts and the bottomSheet texts for the sheet it opens.
 */
package com.calsadex.lib.ui.model

import com.calsadex.domain.model.rewards.ClickToActionType
import com.calsadex.lib.ui.model.reward.LoyaltyRewardsBottomSheetUiState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/** The reward cards tab of the rewards screen: its cards, the sheet a card opens, and the actions. */
data class RewardTabContentModel(
    val state: RewardTabContentUiState = RewardTabContentUiState(),
    val callbacks: RewardTabContentCallbacks = RewardTabContentCallbacks(),
) {
    /**
     * All fields have defaults, so RewardTabContentUiState() gives no cards and a hidden sheet,
     * because LoyaltyRewardsBottomSheetUiState defaults isVisible to false.
     */
    data class RewardTabContentUiState(
        val rewardCards: ImmutableList<RewardCardUiModel> = persistentListOf(),
        val rewardCardBottomSheetUiState: LoyaltyRewardsBottomSheetUiState = LoyaltyRewardsBottomSheetUiState(),
    )

    /**
     * Every callback defaults to a no-op, so a preview can build the model without wiring any
     * action. The secondary action receives the sheet's ClickToActionType, while the primary one
     * takes nothing.
     */
    data class RewardTabContentCallbacks(
        val onRewardCardClick: (RewardCardUiModel) -> Unit = {},
        val onRewardCardBottomSheetDismiss: () -> Unit = {},
        val onRewardCardBottomSheetSecondaryAction: (ClickToActionType) -> Unit = {},
        val onRewardCardBottomSheetPrimaryAction: () -> Unit = {},
    )

    /** A reward card: what the card shows outside, and the sheet it opens. */
    data class RewardCardUiModel(
        val outerTitle: String,
        val outerBannerImageUrl: String,
        val title: String,
        val expirationTimeMillis: Long?,
        val bottomSheetTitle: String,
        val bottomSheetSubtitle: String,
        val bottomSheetBody: String,
        val bottomSheetButtonText: String,
        val bottomSheetHeaderImageUrl: String,
        val bottomSheetClickToActionType: ClickToActionType,
        val bottomSheetDeeplinkUrl: String?,
        val bottomSheetRewardId: String?,
    )
}
