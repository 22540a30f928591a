/*
 * Renders a design-time preview of the reward list screen from hard-coded sample data, with no
 * view model or network involved. Each reward group is built as a persistent list of RewardUiModel
 * and passed straight into OclRewardList inside a scrolling column. All callbacks are empty
 * lambdas, so taps and refresh do nothing in the preview.
 */
package com.brarilio.calsadex.features.oclreward.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brarilio.calsadex.features.oclreward.model.ExpandableRewardListUiModel
import com.brarilio.calsadex.features.oclreward.model.HowRewardsWorkUiModel
import com.brarilio.calsadex.features.oclreward.model.RedemptionUiModel
import com.brarilio.calsadex.features.oclreward.model.RewardUiModel
import com.jalvivio.client.android.app.checkersandrallys.R
import com.calsadex.feature.cardlinking.model.CreditCardBrandUiModel
import com.calsadex.feature.cardlinking.model.CreditCardUiModel
import kotlinx.collections.immutable.persistentListOf

@Composable
@PsnPreview
private fun OclRewardListPreviewContent() {
    // The column scrolls vertically because the list is taller than most preview frames, and
    // rememberScrollState keeps the scroll position across recompositions.
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        // This list and expiringRewards hold identical entries, including the same id, so both
        // slots of ExpandableRewardListUiModel show the same non-redeemable reward.
        val expirableRewards = persistentListOf(
            RewardUiModel(
                id = "randomId 1",
                name = "Random reward 1",
                description = "Get 5$ off",
                redemption = RedemptionUiModel(
                    isRedeemable = false,
                    expiresAt = "Get 5$ off",
                    expiresAtText = "Expires at, 01:11 left",
                ),
            )
        )
        val expiringRewards = persistentListOf(
            RewardUiModel(
                id = "randomId 1",
                name = "Random reward 1",
                description = "Get 5$ off",
                redemption = RedemptionUiModel(
                    isRedeemable = false,
                    expiresAt = "Get 5$ off",
                    expiresAtText = "Expires at, 01:11 left",
                ),
            )
        )
        // No redemption is passed here, so this sample uses RewardUiModel's default for it and
        // covers the reward-without-redemption case.
        val claimedCashBackRewards = persistentListOf(
            RewardUiModel(
                id = "randomId 2",
                name = "Random reward 2",
                description = "Get 10$ off"
            )
        )
        // This is the only sample that sets a code, together with isRedeemable = true, so it
        // covers the redeemable-with-code case.
        val claimedOfferRewards = persistentListOf(
            RewardUiModel(
                id = "randomId 3",
                name = "Random reward 3",
                description = "Get 15$ off",
                redemption = RedemptionUiModel(
                    isRedeemable = true,
                    expiresAt = "Get 15$ off",
                    code = "RHG5",
                    expiresAtText = "Expires at, 01:11 left",
                ),
            )
        )
        val claimedGeneralRewards = persistentListOf(
            RewardUiModel(
                id = "randomId 4",
                name = "Random reward 4",
                description = "Get 25$ off",
                redemption = RedemptionUiModel(
                    isRedeemable = true,
                    expiresAt = "Get 25$ off",
                    expiresAtText = "Expires at, 01:11 left",
                ),
            )
        )
        val howOclWorks = persistentListOf(HowRewardsWorkUiModel(title = "first item title", R.drawable.ic_logo_doordash_24))
        val creditCards = persistentListOf(
            CreditCardUiModel(id = "1", cardNumber = "6753", brand = CreditCardBrandUiModel.Mastercard),
        )
        // The literal "$23" is not a Kotlin string template, because a template needs an
        // identifier after the dollar sign and a digit cannot start one. canShowHowOclWork and
        // canShowCreditCards are false, so howOclWorks and creditCards are passed but their
        // sections are switched off, while expirable rewards and add-more-cards are switched on.
        OclRewardList(
            updatedTimeMessage = "$23",
            expirableRewards = ExpandableRewardListUiModel(expirableRewards, expiringRewards, 10, 4, isExpanded = false, showViewMore = true),
            claimedCashBackRewards = claimedCashBackRewards,
            claimedOfferRewards = claimedOfferRewards,
            claimedGeneralRewards = claimedGeneralRewards,
            howOclWorks = howOclWorks,
            userCreditCards = creditCards,
            onRefresh = {},
            onCreditCardReviewClicked = {},
            onLearnMoreClicked = {},
            onAddMoreCardsClicked = {},
            canShowExpirableRewards = true,
            isLoading = false,
            canShowHowOclWork = false,
            canShowExpiringRewardBanner = false,
            canShowCreditCards = false,
            canShowAddMoreCards = true,
            onViewMoreClicked = {},
        ) {
        }
    }
}
