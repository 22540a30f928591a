package com.brarilio.calsadex.features.oclreward.model

import com.calsadex.lib.ui.model.AdditionalErrorInfo
import kotlinx.collections.immutable.ImmutableList

/** A reward as the lists and modals show it; [id] is what redemption sends. */
data class RewardUiModel(
    val id: String?,
    val name: String,
    val description: String,
    val redemption: RedemptionUiModel? = null,
)

/**
 * How a redeemed reward is used: [message] and [securityCode] are shown at the counter, and
 * [expiresAtText] is [expirationTime] in the device's time zone.
 */
data class RedemptionUiModel(
    val redeemed: Boolean,
    val message: String,
    val description: String?,
    val expirationTime: String?,
    val expiresAtText: String?,
    val securityCode: String?,
)

/**
 * The available rewards, shortened to [visibleList] until the user expands them; the toggle shows
 * only when the thresholds leave rewards to show or hide.
 */
data class ExpandableRewardListUiModel(
    val completeList: ImmutableList<RewardUiModel>,
    val visibleList: ImmutableList<RewardUiModel>,
    val showLessButtonThreshold: Int,
    val showAllButtonThreshold: Int,
    val isExpanded: Boolean,
    val showToggleButton: Boolean,
) {
    val shortList get() = visibleList

    val isExpansionButtonVisible get() = showToggleButton
}

/** One step of "how rewards work": its text and the drawable of its icon. */
data class HowRewardsWorkUiModel(
    val text: String,
    val leadingIconRes: Int,
) {
    val title get() = text

    val icon get() = leadingIconRes
}

/** An error sheet's texts, plus the cause and message that analytics records. */
data class ErrorUiModel(
    val title: String,
    val subtitle: String,
    val cause: String?,
    val message: String?,
    val additionalErrorInfo: AdditionalErrorInfo?,
)
