package com.brarilio.calsadex.features.oclreward.model

import com.brarilio.calsadex.features.reward.model.SduiSectionModel
import com.calsadex.feature.cardlinking.model.CreditCardUiModel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * The OCL rewards screen: what it shows ([status]), the modal over it and whether the user has
 * just checked in, which keeps the footer on its checked-in text across refreshes.
 */
data class OclRewardUiState(
    val status: Status = Status.Loading,
    val modal: Modal? = null,
    val isCheckedIn: Boolean = false,
) {

    sealed interface Status {

        data object Loading : Status

        /**
         * The view model writes the loaded lists and flags; the screen reads the placement of the
         * banners, which follow from them below.
         */
        data class Result(
            val rewardBalance: String? = null,
            val nextReward: RewardProgressUiModel,
            val availableRewards: ExpandableRewardListUiModel? = null,
            val unavailableRewards: ImmutableList<RewardUiModel> = persistentListOf(),
            val activatedRewards: ImmutableList<RewardUiModel> = persistentListOf(),
            val pastRewards: ImmutableList<RewardUiModel> = persistentListOf(),
            val howRewardsWork: ImmutableList<HowRewardsWorkUiModel> = persistentListOf(),
            val creditCards: ImmutableList<CreditCardUiModel> = persistentListOf(),
            val showCardLinking: Boolean = false,
            val showLocationPermissionBanner: Boolean = false,
            val rewardItemsSduiState: SduiSectionModel.SduiSectionUiState = SduiSectionModel.SduiSectionUiState(),
            val headerSduiState: SduiSectionModel.SduiSectionUiState = SduiSectionModel.SduiSectionUiState(),
            val inStoreEnabled: Boolean = false,
        ) : Status {

            val linkedCards: ImmutableList<CreditCardUiModel> get() = creditCards

            private val hasAvailableRewards: Boolean get() = !availableRewards?.completeList.isNullOrEmpty()

            /** With card linking on, linked cards are listed; without any, the link-card banner shows. */
            val showOclRewardCardLinking: Boolean get() = showCardLinking && creditCards.isNotEmpty()

            // The banners go to the top while there is no available reward to show first, and to
            // the bottom otherwise, so they never push the rewards out of view.
            val showEmptyOclRewardCardLinking: Boolean
                get() = showCardLinking && creditCards.isEmpty() && !hasAvailableRewards

            val showEmptyOclRewardCardLinkingFooter: Boolean
                get() = showCardLinking && creditCards.isEmpty() && hasAvailableRewards

            val showLocationPermissionBannerTop: Boolean get() = showLocationPermissionBanner && !hasAvailableRewards

            val showLocationPermissionBannerBottom: Boolean get() = showLocationPermissionBanner && hasAvailableRewards

            val isLocationPermissionBannerShowing: Boolean get() = showLocationPermissionBanner

            /** The server-driven header replaces the built-in one only when it has content. */
            val showSduiHeader: Boolean get() = headerSduiState.hasSduiContent
        }
    }

    sealed interface Modal {

        data object LocationSettings : Modal

        data class AlreadyCheckedIn(val model: ErrorUiModel) : Modal

        data class GenericError(val model: ErrorUiModel) : Modal

        data class EarnedReward(val rewardUiModel: RewardUiModel) : Modal

        data class RedeemEarnedReward(val rewardUiModel: RewardUiModel) : Modal

        data class BrandedRedeemReward(val reward: RewardUiModel) : Modal
    }

    companion object {
        val initialState = OclRewardUiState()
    }
}
