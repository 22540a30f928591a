package com.calsadex.domain.model.rewards

import com.calsadex.domain.model.RewardDomain

/**
 * The rewards the menu screen advertises: the user's rewards, the banner summing them up with its
 * sheet, and the merchant's promotions.
 */
data class LoyaltyRewardsDomain(
    val loyaltyRewards: List<RewardDomain> = emptyList(),
    val rewardsBanner: RewardsBannerDomain? = null,
    val promotions: List<PromotionDomain> = emptyList(),
    val rewardsPromosSectionHeader: String? = null,
)

data class RewardsBannerDomain(
    val title: String,
    val description: String,
    val bottomSheetBanner: RewardsBottomSheetBannerDomain? = null,
)

/** The sheet a rewards banner opens; missing texts are left out of the sheet. */
data class RewardsBottomSheetBannerDomain(
    val title: String? = null,
    val subtitle: String? = null,
    val imageUrl: String? = null,
    val buttonText: String? = null,
    val bodyStrings: List<RewardsBodyStringDomain>? = null,
)

/** One line of a rewards sheet's body, drawn as a bullet point when [hasBullets] is set. */
data class RewardsBodyStringDomain(
    val text: String,
    val hasBullets: Boolean = false,
)
