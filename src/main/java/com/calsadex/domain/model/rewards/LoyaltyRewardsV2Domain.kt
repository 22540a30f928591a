package com.calsadex.domain.model.rewards

/** The reward banners of the rewards carousel, with the carousel's section header. */
data class LoyaltyRewardsV2Domain(
    val loyaltyBanners: List<RewardsBannerV2Domain> = emptyList(),
    val rewardsPromosSectionHeader: String? = null,
)
