package com.calsadex.lib.ui.model

import com.calsadex.domain.model.rewards.ClickToActionType
import com.calsadex.lib.ui.model.reward.LoyaltyBanner
import com.calsadex.lib.ui.model.reward.LoyaltyPromotionsBottomSheetUiState
import com.calsadex.lib.ui.model.reward.LoyaltyRewardsBottomSheetUiState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * The rewards banner section of the menu screen: its state and actions. Screens build it with a
 * block, `BannerSectionModel { state = …; bannerSectionCallbacks = … }`.
 */
class BannerSectionModel(block: BannerSectionModel.() -> Unit = {}) {
    var state: BannerSectionUiState = BannerSectionUiState()
    var bannerSectionCallbacks: BannerSectionCallbacks = BannerSectionCallbacks()

    init {
        block()
    }

    /** The banners, the section title and the two sheets the banners open. */
    data class BannerSectionUiState(
        val loyaltyRewardsBanners: ImmutableList<LoyaltyBanner> = persistentListOf(),
        val loyaltyRewardsBottomSheetUiState: LoyaltyRewardsBottomSheetUiState = LoyaltyRewardsBottomSheetUiState(),
        val loyaltyPromotionBottomSheetUiState: LoyaltyPromotionsBottomSheetUiState = LoyaltyPromotionsBottomSheetUiState(),
        val title: String = "",
    ) {
        /** Builds the state field by field, as the view model gathers the parts. */
        class BannerSectionUiStateBuilder {
            var loyaltyRewardsBanners: ImmutableList<LoyaltyBanner> = persistentListOf()
            var loyaltyRewardsBottomSheetUiState: LoyaltyRewardsBottomSheetUiState = LoyaltyRewardsBottomSheetUiState()
            var loyaltyPromotionBottomSheetUiState: LoyaltyPromotionsBottomSheetUiState = LoyaltyPromotionsBottomSheetUiState()
            var title: String = ""

            fun build() = BannerSectionUiState(
                loyaltyRewardsBanners = loyaltyRewardsBanners,
                loyaltyRewardsBottomSheetUiState = loyaltyRewardsBottomSheetUiState,
                loyaltyPromotionBottomSheetUiState = loyaltyPromotionBottomSheetUiState,
                title = title,
            )
        }
    }

    /** The section's actions, set in a block: `BannerSectionCallbacks { onRewardsCarouselScroll = … }`. */
    class BannerSectionCallbacks(block: BannerSectionCallbacks.() -> Unit = {}) {
        var onLoyaltyRewardsBannerClick: (LoyaltyBanner) -> Unit = {}
        var loyaltyRewardsBottomSheetDismiss: () -> Unit = {}
        var loyaltyRewardsBottomSheetPrimaryButtonClick: (ClickToActionType) -> Unit = {}
        var loyaltyPromotionsBottomSheetDismiss: () -> Unit = {}
        var onRewardsCarouselScroll: () -> Unit = {}

        init {
            block()
        }
    }
}
