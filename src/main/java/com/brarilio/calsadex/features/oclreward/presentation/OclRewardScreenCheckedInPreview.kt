/*
 * Renders OclRewardScreen in the IDE preview for the checked-in state, using fixed sample data and
 * empty callbacks so tapping a control does nothing. The footer reports success with the
 * checked-in icon and canCheckin is true. The hero CTA appears in its prominent form, along with
 * the transaction history entry point. Apart from the expandable rewards model, only the
 * how-it-works list and the card list hold an item; the featured, upcoming and past lists are
 * empty.
 */
package com.brarilio.calsadex.features.oclreward.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.oclreward.model.ExpandableRewardListUiModel
import com.brarilio.calsadex.features.oclreward.model.HowRewardsWorkUiModel
import com.brarilio.calsadex.features.oclreward.model.RewardProgressFooterUiState
import com.brarilio.calsadex.features.oclreward.model.RewardProgressUiModel
import com.calsadex.feature.cardlinking.model.CreditCardBrandUiModel
import com.calsadex.feature.cardlinking.model.CreditCardUiModel
import kotlinx.collections.immutable.persistentListOf

/**
 * Detekt would flag this function under LongMethod because the single call runs over many argument
 * lines, so the rule is suppressed here. showBackground draws a background behind the screen in
 * the preview pane.
 */
@Composable
@Preview(showBackground = true)
@Suppress("detekt:LongMethod")
fun OclRewardScreenCheckedInPreview() {
    // The arguments are in a different order from the not-checked-in preview, which Kotlin allows
    // because every argument is named. The progress sample has 3 check-ins against a goal of 8,
    // the same figures the other preview uses.
    OclRewardScreen(
        merchantLogoUrl = "\$23",
        rewardProgress = RewardProgressUiModel(
            rewardDescription = "\$5 off your order",
            restrictionText = "No minimum spend",
            checkinsAwarded = 3,
            checkinsGoal = 8,
            canCheckin = true,
            footerState = RewardProgressFooterUiState.Success(
                message = R.string.you_re_checked_in,
                showCheckedInIcon = true,
            ),
            ctaText = R.string.earn_rewards,
        ),
        rewards = ExpandableRewardListUiModel(
            availableRewards = persistentListOf(),
            redeemedRewards = persistentListOf(),
            showRedeemedRewardsToggle = 10,
            availableRewardsCollapsedItemCount = 4,
            isExpanded = false,
            redeemedRewardListEnabled = false
        ),
        featuredRewards = persistentListOf(),
        upcomingRewards = persistentListOf(),
        pastRewards = persistentListOf(),
        howRewardsWork = persistentListOf(
            HowRewardsWorkUiModel(
                description = "first item",
                iconRes = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_logo_doordash_24
            )
        ),
        creditCards = persistentListOf(
            CreditCardUiModel(
                id = "1",
                lastFourDigits = "6753",
                brand = CreditCardBrandUiModel.Mastercard
            )
        ),
        onRewardClick = {},
        onHeroCtaClick = {},
        onHowItWorksClick = {},
        onDismissScreen = {},
        onCardSelected = {},
        showHeroCta = true,
        showHeroCtaProminent = true,
        showRewardProgressList = true,
        allowExpandable = false,
        hasTransactionHistoryEntryPoint = true,
        onPrimaryCtaClick = {},
    )
}
