/*
 * Renders the rewards screen as one lazily scrolled column. The column holds a points-and-tier
 * header, then one of two bodies: a tab row and content area that share one pager state when the
 * tab content model holds reward cards, or a card-less rewards section otherwise. While loading,
 * only a full-size indicator is drawn, and the bottom sheet is skipped too. The loyalty rewards
 * bottom sheet is composed after the column. It reads its visibility and text from the tab content
 * model's state and sends dismiss and button actions back through that model's callbacks. Preview
 * functions at the end feed fixed sample data for three tiers.
 */
package com.brarilio.calsadex.features.reward.presentation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.order.presentation.LoyaltyRewardsBottomSheet
import com.brarilio.calsadex.features.reward.model.RewardTab
import com.brarilio.calsadex.features.reward.model.Tier
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.app.RewardCardDetailsDomain
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.getBrandColor
import com.calsadex.lib.ui.component.FullSizeLoadingIndicator
import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel
import com.calsadex.lib.ui.model.RewardTabContentModel

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * The layout choice reads the cards in rewardTabContent's state, not the rewardsCards parameter,
 * which is only passed through to whichever content composable is shown.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RewardScreenTreatment(
    points: Int,
    userTier: Tier,
    showRewardsDetail: Boolean,
    rewardsDetail: ImmutableList<String>,
    rewardsCards: List<RewardCardDetailsDomain>,
    rewardPoints: String,
    backgroundUrl: String,
    logoUrl: String,
    loading: Boolean,
    onClickGoBackWithErrorState: () -> Unit,
    onClickTryAgainBackWithErrorState: () -> Unit,
    retryableErrorBottomSheetUiModel: RetryableErrorBottomSheetUiModel,
    rewardsTitle: String,
    rewardTabContent: RewardTabContentModel = RewardTabContentModel()
) {
    // Show full screen loading for entire content
    if (loading) {
        FullSizeLoadingIndicator()
        // Returning here skips every remember call below, so a pager state remembered before a
        // loading phase is dropped and starts again at the first page once loading ends.
        return
    }

    // An empty card list in the state selects the card-less branch, which has no tab row or pager.
    val hasRewardCards = rewardTabContent.state.rewardCards.isNotEmpty()
    // List order fixes page indexes: page 0 is YOUR_REWARDS and page 1 is HOW_IT_WORKS, so the
    // pageCount lambda returns 2.
    val tabs = listOf(RewardTab.YOUR_REWARDS, RewardTab.HOW_IT_WORKS)
    val pagerState = rememberPagerState(
        pageCount = { tabs.size }
    )
    // This scope is tied to this composition and is handed only to the tab row contents.
    val coroutineScope = rememberCoroutineScope()

    // The fsUnmask modifier is applied to the whole list, not to single items.
    LazyColumn(
        modifier =
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .fsUnmask()
    ) {
        item {
            RewardHeaderDetail(
                points = points,
                tier = userTier,
                rewardPoints = rewardPoints,
                backgroundUrl = backgroundUrl,
                logoUrl = logoUrl
            )
        }
        if (hasRewardCards) {
            // The sticky header keeps the tab row pinned while the content item scrolls under it.
            // The opaque brand background stops that content from showing through.
            stickyHeader {
                Column(
                    modifier = Modifier
                        .statusBarsPadding()
                        .background(PrismTheme.getBrandColor().backgroundPrimary)
                ) {
                    // The highlighted tab follows pagerState.currentPage, and RewardTabTitles
                    // draws the indicator from the tab positions. The empty divider lambda
                    // replaces the row's default divider, and HorizontalDivider is drawn below the
                    // row instead.
                    ScrollableTabRow(
                        selectedTabIndex = pagerState.currentPage,
                        edgePadding = 0.dp,
                        indicator = { tabPositions -> RewardTabTitles(pagerState, tabPositions) },
                        divider = {
                        },
                    ) {
                        // The tab row contents get the same tabs list and pagerState as the
                        // indicator, plus the remembered scope.
                        RewardTabContents(
                            tabs = tabs,
                            pagerState = pagerState,
                            coroutineScope = coroutineScope
                        )
                    }
                    HorizontalDivider()
                }
            }
            item {
                // This is the same pagerState instance the sticky tab row reads, so both work from
                // one current page.
                RewardsContent(
                    pagerState = pagerState,
                    rewardTabContent = rewardTabContent,
                    userTier = userTier,
                    showRewardsDetail = showRewardsDetail,
                    rewardsDetail = rewardsDetail,
                    rewardsCards = rewardsCards,
                    rewardsTitle = rewardsTitle,
                    onClickGoBackWithErrorState = onClickGoBackWithErrorState,
                    onClickTryAgainBackWithErrorState = onClickTryAgainBackWithErrorState,
                    retryableErrorBottomSheetUiModel = retryableErrorBottomSheetUiModel
                )
            }
        } else {
            item {
                // Gets the same data as the tabbed branch except pagerState and rewardTabContent.
                RewardsWithoutCards(
                    userTier = userTier,
                    showRewardsDetail = showRewardsDetail,
                    rewardsDetail = rewardsDetail,
                    rewardsCards = rewardsCards,
                    rewardsTitle = rewardsTitle,
                    onClickGoBackWithErrorState = onClickGoBackWithErrorState,
                    onClickTryAgainBackWithErrorState = onClickTryAgainBackWithErrorState,
                    retryableErrorBottomSheetUiModel = retryableErrorBottomSheetUiModel
                )
            }
        }
    }

    // Bottom sheet rendered outside the scrollable content
    val rewardCardBottomSheetUiState =
        rewardTabContent.state.rewardCardBottomSheetUiState
    // Composed after the LazyColumn, so it sits outside the scrolled items. Dismiss and the
    // primary button pass the model's callbacks through unchanged. The secondary button wraps its
    // callback so it receives clickToActionType from the state read in this composition.
    LoyaltyRewardsBottomSheet(
        isVisible = rewardCardBottomSheetUiState.isVisible,
        headerImageUrl = rewardCardBottomSheetUiState.headerImageUrl,
        title = rewardCardBottomSheetUiState.title,
        body = rewardCardBottomSheetUiState.body,
        subtitle = rewardCardBottomSheetUiState.subtitle,
        rewards = rewardCardBottomSheetUiState.rewards,
        footer = rewardCardBottomSheetUiState.footer,
        onDismiss = rewardTabContent.callbacks.onRewardCardBottomSheetDismiss,
        buttonText = rewardCardBottomSheetUiState.buttonText,
        showSecondaryButton = rewardCardBottomSheetUiState.showSecondaryButton,
        secondaryButtonText = rewardCardBottomSheetUiState.secondaryButtonText,
        onSecondaryButtonClick = {
            rewardTabContent.callbacks.onRewardCardBottomSheetSecondaryAction(
                rewardCardBottomSheetUiState.clickToActionType
            )
        },
        onPrimaryButtonClick = rewardTabContent.callbacks.onRewardCardBottomSheetPrimaryAction,
        showExpirationText = rewardCardBottomSheetUiState.showExpirationText,
        expiresAtMillis = rewardCardBottomSheetUiState.expiresAtMillis
    )
}

/**
 * Defaults describe a Premium member with 325 points and two sample cards. The two cards do not
 * decide the layout, because that follows the state of the default RewardTabContentModel.
 */
@Composable
private fun PreviewRewardScreen(
    points: Int = 325,
    userTier: Tier = Tier.Premium,
    showRewardsDetail: Boolean = true,
    rewardsDetail: ImmutableList<String> = createRewardsDetailList(Tier.Premium),
    rewardsCards: List<RewardCardDetailsDomain> = createRewardCardsList(2),
    rewardPoints: String = createRewardPoints(Tier.Premium),
    backgroundUrl: String = "",
    logoUrl: String = "",
    loading: Boolean = false,
    rewardsTitle: String = "How it works",
    rewardTabContent: RewardTabContentModel = createPreviewRewardTabContent()
) {
    // Error callbacks are no-ops and the error sheet model is a default instance, since previews
    // never exercise those paths.
    PreviewWrapper {
        RewardScreenTreatment(
            points = points,
            userTier = userTier,
            showRewardsDetail = showRewardsDetail,
            rewardsDetail = rewardsDetail,
            rewardsCards = rewardsCards,
            rewardPoints = rewardPoints,
            backgroundUrl = backgroundUrl,
            logoUrl = logoUrl,
            loading = loading,
            onClickGoBackWithErrorState = {},
            onClickTryAgainBackWithErrorState = {},
            retryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel(),
            rewardsTitle = rewardsTitle,
            rewardTabContent = rewardTabContent
        )
    }
}

@Preview(name = "Reward Screen Treatment - Premium Tier")
@Composable
fun RewardScreenTreatmentPreview() {
    // Uses every default, so this is the Premium case.
    PreviewRewardScreen()
}

@Preview(name = "Reward Screen Treatment - Basic Tier")
@Composable
fun RewardScreenTreatmentPreviewWithBasicTier() {
    // Overrides only the tier-dependent values, and the Basic case shows 150 points.
    PreviewRewardScreen(
        points = 150,
        userTier = Tier.Basic,
        rewardsDetail = createRewardsDetailList(Tier.Basic),
        rewardPoints = createRewardPoints(Tier.Basic)
    )
}

@Preview(name = "Reward Screen Treatment - No Tier")
@Composable
fun RewardScreenTreatmentPreviewWithNoTier() {
    // The no-tier case uses 0 points with Tier.None's details and threshold text.
    PreviewRewardScreen(
        points = 0,
        userTier = Tier.None,
        rewardsDetail = createRewardsDetailList(Tier.None),
        rewardPoints = createRewardPoints(Tier.None)
    )
}

/** The tier's threshold as the header's points line shows it. */
private fun createRewardPoints(tier: Tier): String = "${tier.minimumPoints} points"

/**
 * The first entry is fixed, and the second interpolates tier.name.
 */
private fun createRewardsDetailList(tier: Tier): ImmutableList<String> =
    persistentListOf("Earn 1 point for every dollar you spend", "${tier.name} members earn bonus points")

/**
 * Builds count cards numbered from 1 with no icon, so count 2 gives "Card 1" and "Card 2".
 */
private fun createRewardCardsList(count: Int): List<RewardCardDetailsDomain> =
    List(count) { RewardCardDetailsDomain(iconUrl = null, title = "Card ${it + 1}", subtitle = "Earn more with card ${it + 1}") }

/**
 * Returns a default model, so the preview's layout branch depends on that model's default state.
 */
private fun createPreviewRewardTabContent(): RewardTabContentModel = RewardTabContentModel()
