/*
 * Collects the reward view model's state and hands its fields and method references to
 * RewardScreenTreatment, so the screen itself keeps no state. The view model is initialized when
 * this composable enters composition. Each new state recomposes the screen with fresh values.
 * Every user action (back, retry, card click and the card sheet's actions) goes back to the view
 * model.
 */
package com.brarilio.calsadex.features.reward.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.pluralStringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.calsadex.R
import com.calsadex.lib.ui.model.RewardTabContentModel

/**
 * Binds [RewardViewModel] to the external rewards screen. [testMode] shows the view model's sample
 * data, the entry of the UI tests.
 */
@Composable
fun RewardContent(
    viewModel: RewardViewModel,
    testMode: Boolean = false,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so a
    // backgrounded screen takes no updates and gets the latest state when it returns.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, the effect runs once each time the composable enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.initializeState(testMode = testMode)
    }

    // The points are passed twice to pluralStringResource: once as the quantity that picks the
    // plural form (1 picks the singular, 250 the plural) and once as the number formatted into the
    // text. Rewards detail shows only when earnPoints is not empty.
    RewardScreenTreatment(
        points = uiState.points,
        userTier = uiState.tier,
        showRewardsDetail = uiState.earnPoints.isNotEmpty(),
        rewardsDetail = uiState.earnPoints,
        rewardsCards = uiState.rewardCards,
        rewardPoints = pluralStringResource(R.plurals.points_count, uiState.points, uiState.points),
        backgroundUrl = uiState.backgroundImageUrl,
        logoUrl = uiState.logoUrl,
        loading = uiState.loading,
        onClickGoBackWithErrorState = viewModel::onGoBack,
        onClickTryAgainBackWithErrorState = viewModel::onRetry,
        retryableErrorBottomSheetUiModel = uiState.retryableErrorBottomSheet,
        rewardsTitle = uiState.title,
        rewardTabContent = RewardTabContentModel(
            state = uiState.rewardTabContentUiState,
            callbacks = RewardTabContentModel.RewardTabContentCallbacks(
                onRewardCardClick = viewModel::onRewardCardClick,
                onRewardCardBottomSheetDismiss = viewModel::onRewardCardBottomSheetDismiss,
                onRewardCardBottomSheetSecondaryAction = viewModel::onRewardCardBottomSheetSecondaryAction,
                onRewardCardBottomSheetPrimaryAction = viewModel::onRewardCardBottomSheetPrimaryAction,
            ),
        ),
    )
}
