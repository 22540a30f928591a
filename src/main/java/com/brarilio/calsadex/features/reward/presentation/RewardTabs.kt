/*
 * Builds the tab row pieces and pager pages of the external rewards screen. The indicator and the
 * tabs both read the caller's PagerState, so a tab click scrolls the pager and a swipe moves the
 * selection and the indicator. RewardsContent picks each page by comparing its index with
 * RewardTab ordinals: the first page lists reward cards and any other page shows
 * RewardsWithoutCards. How many pages exist comes from the PagerState, not from the tabs list.
 */
package com.brarilio.calsadex.features.reward.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.reward.model.RewardCardUiState
import com.brarilio.calsadex.features.reward.model.RewardTab
import com.brarilio.calsadex.features.reward.model.Tier
import com.calsadex.domain.model.app.RewardCardDetailsDomain
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.RetryableErrorBottomSheet
import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel
import com.calsadex.lib.ui.model.RewardTabContentModel
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The line under the tab of the pager's current page. */
@Composable
fun RewardTabTitles(pagerState: PagerState, tabPositions: List<TabPosition>) {
    // Draws nothing when the current page has no measured tab position, for example when the pager
    // has more pages than there are tabs.
    val position = tabPositions.getOrNull(pagerState.currentPage) ?: return
    // tabIndicatorOffset places the line at the left edge of that tab and gives it the tab's
    // width.
    TabRowDefaults.SecondaryIndicator(
        modifier = Modifier.tabIndicatorOffset(position),
        color = PrismTheme.brandColor.brandPrimary,
    )
}

/** One tab per [tabs] entry; a click scrolls the pager to that tab's page. */
@Composable
fun RewardTabContents(
    tabs: List<RewardTab>,
    pagerState: PagerState,
    coroutineScope: CoroutineScope,
) {
    // Selection compares the list index with pagerState.currentPage, so tabs must be in page
    // order. animateScrollToPage suspends, which is why the click launches it in the given scope.
    tabs.forEachIndexed { index, tab ->
        Tab(
            selected = pagerState.currentPage == index,
            onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
            text = {
                Text(
                    text = stringResource(tab.title),
                    style = PrismTheme.typography.usageTypeLabelMediumDefault,
                    color = PrismTheme.brandColor.textDefault,
                )
            },
        )
    }
}

/**
 * The pages under the tabs: the member's reward cards, each opening its sheet, then how the
 * programme works.
 */
@Composable
fun RewardsContent(
    pagerState: PagerState,
    rewardTabContent: RewardTabContentModel,
    userTier: Tier,
    showRewardsDetail: Boolean,
    rewardsDetail: ImmutableList<String>,
    rewardsCards: List<RewardCardDetailsDomain>,
    rewardsTitle: String,
    onClickGoBackWithErrorState: () -> Unit,
    onClickTryAgainBackWithErrorState: () -> Unit,
    retryableErrorBottomSheetUiModel: RetryableErrorBottomSheetUiModel,
) {
    // Every page other than RewardTab.YOUR_REWARDS's ordinal falls to the else branch, so with two
    // tabs page 1 is how-it-works.
    HorizontalPager(state = pagerState) { page ->
        when (page) {
            // Matching on the ordinal ties page 0 to declaration order, so reordering RewardTab
            // entries changes which page shows the cards.
            RewardTab.YOUR_REWARDS.ordinal -> Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(PrismTheme.dimens.usageSpaceMedium),
                verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceSmall),
            ) {
                // These cards come from rewardTabContent.state, not the rewardsCards parameter,
                // which only reaches the how-it-works page. Each card's id is its list index as a
                // string, so an id names the same card only while the list order holds. A click
                // passes the domain card itself to onRewardCardClick.
                rewardTabContent.state.rewardCards.forEachIndexed { index, card ->
                    RewardCard(
                        uiState = RewardCardUiState(
                            id = index.toString(),
                            title = card.outerTitle,
                            imageUrl = card.outerBannerImageUrl,
                            expirationTimeMillis = card.expirationTimeMillis,
                        ),
                        onButtonClick = { rewardTabContent.callbacks.onRewardCardClick(card) },
                    )
                }
            }
            else -> RewardsWithoutCards(
                userTier = userTier,
                showRewardsDetail = showRewardsDetail,
                rewardsDetail = rewardsDetail,
                rewardsCards = rewardsCards,
                rewardsTitle = rewardsTitle,
                onClickGoBackWithErrorState = onClickGoBackWithErrorState,
                onClickTryAgainBackWithErrorState = onClickTryAgainBackWithErrorState,
                retryableErrorBottomSheetUiModel = retryableErrorBottomSheetUiModel,
            )
        }
    }
}

/**
 * How the programme works: the earning rules and cards, then the tiers with the member's own
 * selected. The error sheet sits here so it shows with or without reward cards.
 */
@Composable
fun RewardsWithoutCards(
    userTier: Tier,
    showRewardsDetail: Boolean,
    rewardsDetail: ImmutableList<String>,
    rewardsCards: List<RewardCardDetailsDomain>,
    rewardsTitle: String,
    onClickGoBackWithErrorState: () -> Unit,
    onClickTryAgainBackWithErrorState: () -> Unit,
    retryableErrorBottomSheetUiModel: RetryableErrorBottomSheetUiModel,
) {
    // The sheet is emitted after this Column as a sibling, not inside it, so it is not laid out
    // among the rules and tiers.
    Column(modifier = Modifier.fillMaxWidth()) {
        RewardPointDetail(
            rewardsTitle = rewardsTitle,
            showDetail = showRewardsDetail,
            rewardsDetail = rewardsDetail,
            rewardsCard = rewardsCards,
        )
        // Tier.None carries no texts, so the tier grid is left out for it.
        if (userTier != Tier.None) {
            RewardTierDetails(selectedTier = userTier)
        }
    }
    // Retry runs the try-again callback and done runs the go-back callback; whether the sheet
    // shows is decided by the model passed in.
    RetryableErrorBottomSheet(
        onClickRetry = onClickTryAgainBackWithErrorState,
        onClickDone = onClickGoBackWithErrorState,
        retryableErrorBottomSheetUiModel = retryableErrorBottomSheetUiModel,
    )
}
