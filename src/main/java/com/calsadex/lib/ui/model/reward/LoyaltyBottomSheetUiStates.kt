package com.calsadex.lib.ui.model.reward

import com.calsadex.domain.model.rewards.ClickToActionType
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * The rewards sheet a banner or a reward card opens: texts, the reward lines, the buttons and, for
 * a deeplink action, where the primary button leads ([deeplinkUrl]) and which reward it applies.
 */
data class LoyaltyRewardsBottomSheetUiState(
    val isVisible: Boolean = false,
    val title: String = "",
    val subtitle: String = "",
    val headerImageUrl: String = "",
    val body: String = "",
    val rewards: ImmutableList<String> = persistentListOf(),
    val footer: String = "",
    val buttonText: String = "",
    val showSecondaryButton: Boolean = false,
    val secondaryButtonText: String = "",
    val clickToActionType: ClickToActionType = ClickToActionType.UNSPECIFIED,
    val showExpirationText: Boolean = false,
    val expiresAtMillis: Long? = null,
    val deeplinkUrl: String? = null,
    val rewardId: String? = null,
)

/** The sheet a promotion banner opens. */
data class LoyaltyPromotionsBottomSheetUiState(
    val isVisible: Boolean = false,
    val title: String = "",
    val subtitle: String = "",
)
