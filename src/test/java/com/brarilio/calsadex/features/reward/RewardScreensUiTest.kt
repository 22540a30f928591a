/*
 * Renders two Compose screens in a Robolectric activity from fixed UI models and checks their text
 * and callbacks, with no view model or back end involved. show builds and starts a plain
 * ComponentActivity and sets its content inside BrandTheme. The empty compose rule finds that
 * content because it launches no activity of its own. Callbacks are lambdas that append to local
 * lists or bump a counter, so each click is checked by what it recorded.
 */
package com.brarilio.calsadex.features.reward

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.oclreward.model.ExpandableRewardListUiModel
import com.brarilio.calsadex.features.oclreward.model.RedemptionUiModel
import com.brarilio.calsadex.features.oclreward.model.RewardProgressFooterUiState
import com.brarilio.calsadex.features.oclreward.model.RewardProgressUiModel
import com.brarilio.calsadex.features.oclreward.model.RewardUiModel
import com.brarilio.calsadex.features.oclreward.presentation.OclRewardScreen
import com.calsadex.feature.cardlinking.model.CreditCardBrandUiModel
import com.calsadex.feature.cardlinking.model.CreditCardUiModel
import com.calsadex.feature.qrcode.presentation.QrCodeScreen
import com.calsadex.feature.qrcode.presentation.QrCodeUiState
import com.calsadex.lib.ui.BrandTheme
import com.calsadex.lib.ui.model.BrandThemeDetail
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** What the loyalty rewards and scan screens show, and what their buttons report. */
@RunWith(RobolectricTestRunner::class)
class RewardScreensUiTest {

    /**
     * An empty rule hosts no content itself; nodes become findable only after show calls
     * setContent on its activity.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    private fun show(content: @Composable () -> Unit) {
        // setup() moves the activity through create, start and resume, so assertIsDisplayed can
        // see its content.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Every screen here renders under the default BrandThemeDetail.
        activity.setContent { BrandTheme(brandThemeDetail = BrandThemeDetail.default) { content() } }
    }

    @Test
    fun theLoyaltyTabListsRewardsTheActivatedCodeAndTheLinkedCard() {
        val soda = RewardUiModel(id = "reward-soda", name = "Free Soda", description = "Any size fountain drink")
        // With a RedemptionUiModel set, this reward is passed only as activated. The last
        // positional value, "123456", is the code asserted below.
        val shake = RewardUiModel(
            id = "reward-shake",
            name = "Free Milkshake",
            description = "Any flavour",
            redemption = RedemptionUiModel(true, "Show this code at the counter", null, null, "Dec 17, 12:15 PM", "123456"),
        )
        // Each list records the argument passed to its callback.
        val redeemed = mutableListOf<RewardUiModel>()
        val removed = mutableListOf<CreditCardUiModel>()
        // The last four digits and the Visa brand are expected to combine into the label "Visa
        // •••• 4242".
        val card = CreditCardUiModel("card-1", "4242", CreditCardBrandUiModel.Visa)
        show {
            OclRewardScreen(
                rewardBalance = "75",
                rewardProgress = RewardProgressUiModel(
                    title = "75 points",
                    subtitle = "25 points to your next reward",
                    backgroundImageUrl = "",
                    logoUrl = "",
                    currentPoints = 75,
                    targetPoints = 100,
                    isVisitBased = false,
                    footerUiState = RewardProgressFooterUiState.Success(R.string.rewards_balance_update_message, false),
                    earnRewardsDescriptionRes = R.string.earn_rewards,
                ),
                availableRewards = ExpandableRewardListUiModel(
                    completeList = persistentListOf(soda),
                    visibleList = persistentListOf(soda),
                    showLessButtonThreshold = 3,
                    showAllButtonThreshold = 3,
                    isExpanded = false,
                    showToggleButton = false,
                ),
                unavailableRewards = persistentListOf(),
                activatedRewards = persistentListOf(shake),
                pastRewards = persistentListOf(),
                linkedCards = persistentListOf(card),
                howRewardsWork = persistentListOf(),
                onChooseRewardToRedeem = { redeemed += it },
                onClickHowRewardWorksLink = {},
                onClickLinkCard = {},
                onClickLinkAnotherCard = {},
                onRemoveLinkedCard = { removed += it },
                showOclRewardCardLinking = true,
                showEmptyOclRewardCardLinking = false,
                showEmptyOclRewardCardLinkingFooter = false,
                showLocationPermissionBannerTop = false,
                showLocationPermissionBannerBottom = false,
                onAllowLocationAccessClick = {},
            )
        }

        composeRule.onNodeWithText("75 points").assertIsDisplayed()
        // The soda tile may sit below the visible area, so it is scrolled to before its visibility
        // is checked.
        composeRule.onNodeWithText("Free Soda").performScrollTo().assertIsDisplayed()
        // The activated tile names the reward once, with the code to show at the counter.
        composeRule.onNodeWithText("Free Milkshake").assertExists()
        // assertExists checks only the semantics tree, so these pass whether or not the tiles are
        // scrolled into view.
        composeRule.onNodeWithText("123456").assertExists()
        composeRule.onNodeWithText("Visa •••• 4242").assertExists()

        // onNodeWithText demands exactly one match. Only the soda is available, so the single
        // Redeem button is its own, and the click should pass it to onChooseRewardToRedeem.
        composeRule.onNodeWithText("Redeem").performScrollTo().performClick()
        assertEquals(listOf(soda), redeemed)
    }

    @Test
    fun theScanTabShowsTheCodeAndHowLongItIsValid() {
        // Counts onRefresh calls.
        var refreshes = 0
        // The screen is expected to turn validMinutes = 10 into the text "Code valid for 10
        // minutes".
        show { QrCodeScreen(uiState = QrCodeUiState(code = "CHK-00001234", validMinutes = 10), onRefresh = { refreshes++ }) }

        composeRule.onNodeWithText("CHK-00001234").assertExists()
        composeRule.onNodeWithText("Code valid for 10 minutes").assertExists()
        composeRule.onNodeWithText("Refresh code").performClick()
        // Exactly one click must give exactly one refresh.
        assertEquals(1, refreshes)
    }
}
