package com.calsadex.domain.model

import com.calsadex.domain.model.rewards.PromotionDomain
import com.calsadex.domain.model.rewards.RewardProgressType
import com.calsadex.domain.model.rewards.RewardsBottomSheetBannerDomain

/**
 * The user's loyalty state for in-store and online ("OCL") rewards: the reward lists by state,
 * the progress towards the next reward and the payment cards linked for earning in store. The
 * thresholds say how many available rewards show before "show all" and after "show less". The
 * menu's rewards section shows the merchant's [promotions] under [rewardsPromosSectionHeader], and
 * its rewards banner opens [rewardsBottomSheetBanner].
 */
data class InStoreRewardsDomain(
    val availableRewards: List<RewardDomain> = emptyList(),
    val activatedRewards: List<RewardDomain> = emptyList(),
    val unavailableRewards: List<RewardDomain> = emptyList(),
    val pastRewards: List<RewardDomain> = emptyList(),
    val showAllButtonThreshold: Int = 0,
    val showLessButtonThreshold: Int = 0,
    val rewardBalance: String? = null,
    val rewardsProgress: RewardsProgressDomain = RewardsProgressDomain(),
    val cardLinkingPaymentMethods: List<CardLinkingPaymentMethodDomain> = emptyList(),
    val promotions: List<PromotionDomain> = emptyList(),
    val rewardsPromosSectionHeader: String? = null,
    val rewardsBottomSheetBanner: RewardsBottomSheetBannerDomain? = null,
)

/** Progress towards the next reward, counted in visits or in spend depending on [type]. */
data class RewardsProgressDomain(
    val type: RewardProgressType = RewardProgressType.UNKNOWN,
    val title: String = "",
    val subtitle: String? = null,
    val currentPoints: Int = 0,
    val targetPoints: Int = 0,
)
