/*
 * Renders OclRewardScreen in the IDE preview for the state before a check-in, mirroring the
 * checked-in preview in the same package so the two can be compared side by side. Here canCheckin
 * is false, and the success footer shows the balance update message without the checked-in icon.
 * The hero CTA and the transaction history entry point are both turned off. Unlike the checked-in
 * sample, the featured and upcoming lists each hold one reward, and the upcoming one carries a
 * gift-card redemption. Past rewards and the expandable lists stay empty, and every callback is an
 * empty lambda.
 */
package com.brarilio.calsadex.features.oclreward.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.oclreward.model.ExpandableRewardListUiModel
import com.brarilio.calsadex.features.oclreward.model.HowRewardsWorkUiModel
import com.brarilio.calsadex.features.oclreward.model.RedemptionUiModel
import com.brarilio.calsadex.features.oclreward.model.RewardProgressFooterUiState
import com.brarilio.calsadex.features.oclreward.model.RewardProgressUiModel
import com.brarilio.calsadex.features.oclreward.model.RewardUiModel
import com.calsadex.feature.cardlinking.model.CreditCardBrandUiModel
import com.calsadex.feature.cardlinking.model.CreditCardUiModel
import kotlinx.collections.immutable.persistentListOf

/**
 * This name must stay distinct from the checked-in preview's name, because both are top-level
 * functions in one package. The detekt LongMethod rule is suppressed because the call spans many
 * lines.
 */
@Composable
@Preview(showBackground = true)
@Suppress("detekt:LongMethod")
fun OclRewardScreenNotCheckedInPreview() {
    // The logo, the progress counts of 3 of 8, the expandable rewards model, the how-it-works item
    // and the card all match the checked-in preview. The differences are the check-in flag, the
    // footer, the featured and upcoming lists, the two hero CTA flags and the history entry point.
    OclRewardScreen(
        merchantLogoUrl = "\$23",
        rewardProgress = RewardProgressUiModel(
            rewardDescription = "\$5 off your order",
            restrictionText = "No minimum spend",
            checkinsAwarded = 3,
            checkinsGoal = 8,
            canCheckin = false,
            footerState = RewardProgressFooterUiState.Success(
                message = R.string.rewards_balance_update_message,
                showCheckedInIcon = false,
            ),
            ctaText = R.string.earn_rewards,
        ),
        featuredRewards = persistentListOf(
            RewardUiModel(
                id = "id",
                rewardDescription = "\$5 off your order",
                restrictionText = "No minimum spend",
            )
        ),
        upcomingRewards = persistentListOf(
            RewardUiModel(
                id = "id",
                rewardDescription = "\$5 off your order",
                restrictionText = "No minimum spend",
                redemption = RedemptionUiModel(
                    isGiftCardReward = true,
                    orderMessage = "Redemption message",
                    redeemedDateTime = "Aug 4 · 12:01 PM",
                    giftAmount = "RHG5"
                )
            )
        ),
        rewards = ExpandableRewardListUiModel(
            availableRewards = persistentListOf(),
            redeemedRewards = persistentListOf(),
            showRedeemedRewardsToggle = 10,
            availableRewardsCollapsedItemCount = 4,
            isExpanded = false,
            redeemedRewardListEnabled = false
        ),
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
        showHeroCta = false,
        showHeroCtaProminent = false,
        showRewardProgressList = true,
        allowExpandable = false,
        hasTransactionHistoryEntryPoint = false,
        onPrimaryCtaClick = {},
    )
}
