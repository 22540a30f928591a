package com.brarilio.calsadex.features.oclreward.model

/**
 * The points card: progress from [currentPoints] to [targetPoints], drawn as steps when progress
 * counts visits. The header reads the shorter names below.
 */
data class RewardProgressUiModel(
    val title: String,
    val subtitle: String? = null,
    val backgroundImageUrl: String,
    val logoUrl: String,
    val currentPoints: Int,
    val targetPoints: Int,
    val isVisitBased: Boolean,
    val footerUiState: RewardProgressFooterUiState,
    val earnRewardsDescriptionRes: Int,
) {
    val backgroundUrl get() = backgroundImageUrl

    val current get() = currentPoints

    val total get() = targetPoints

    val showStepIndicators get() = isVisitBased
}

/** The line under the points card: nothing, a spinner while checking in, or a message. */
sealed interface RewardProgressFooterUiState {

    data object Empty : RewardProgressFooterUiState

    data object Loading : RewardProgressFooterUiState

    data class Success(
        val footerTitleRes: Int,
        val isCheckedIn: Boolean,
    ) : RewardProgressFooterUiState {
        val text get() = footerTitleRes

        val showCheckedInIcon get() = isCheckedIn
    }
}
