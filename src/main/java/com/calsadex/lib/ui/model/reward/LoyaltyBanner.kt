package com.calsadex.lib.ui.model.reward

import com.calsadex.domain.model.app.LoyaltyBannerStyling
import com.calsadex.domain.model.rewards.ClickToActionType
import com.calsadex.domain.model.rewards.RewardsBannerV2Domain
import com.calsadex.domain.model.rewards.RewardsBottomSheetBannerV2Domain

/** A banner of the rewards carousel on the menu and rewards screens. */
sealed interface LoyaltyBanner {

    /** A merchant promotion; a tap opens its sheet. */
    data class Promotion(
        val promotionTitle: String,
        val description: String,
    ) : LoyaltyBanner

    /** The summary of the user's rewards; a tap opens the rewards, or their sheet. */
    data class Reward(
        val title: String,
        val description: String,
        val rewardsQuantity: Int,
        val bannerStyle: LoyaltyBannerStyling,
    ) : LoyaltyBanner

    /** A server-configured banner; [clickToAction] says what a tap does. */
    data class RewardV2(
        val title: String,
        val subtitle: String,
        val bannerStyle: LoyaltyBannerStyling,
        val bottomSheetBannerDomain: RewardsBottomSheetBannerV2Domain,
        val clickToAction: ClickToActionType,
        val rewardsBannerV2Domain: RewardsBannerV2Domain,
    ) : LoyaltyBanner
}
