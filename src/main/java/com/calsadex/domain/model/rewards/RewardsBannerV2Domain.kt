package com.calsadex.domain.model.rewards

import java.time.OffsetDateTime

/**
 * One banner of the rewards carousel, what tapping it does and the sheet it may open. [expiresAt]
 * is when the reward ends, null when it does not.
 */
data class RewardsBannerV2Domain(
    val title: String,
    val subtitle: String,
    val bottomSheetBanner: RewardsBottomSheetBannerV2Domain,
    val clickToAction: ClickToActionType,
    val expiresAt: OffsetDateTime? = null,
)

/**
 * The sheet of a carousel banner. [clickToAction] is what its button does; a deeplink action
 * opens [deeplinkUrl] and applies the reward [rewardId].
 */
data class RewardsBottomSheetBannerV2Domain(
    val title: String = "",
    val subtitle: String = "",
    val imageUrl: String = "",
    val buttonText: String = "",
    val body: String = "",
    val clickToAction: ClickToActionType = ClickToActionType.UNSPECIFIED,
    val deeplinkUrl: String? = null,
    val rewardId: String? = null,
)
