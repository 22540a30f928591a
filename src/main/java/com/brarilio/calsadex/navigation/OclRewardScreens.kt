package com.brarilio.calsadex.navigation

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.brarilio.calsadex.features.oclreward.presentation.OclRewardContent

/** The loyalty (OCL) rewards tab, also opened by the check-in deep links. */
@Composable
fun OclRewardsScreen() {
    OclRewardContent(viewModel = hiltViewModel())
}

/** The OCL rewards screen on metadata alone, for UI tests that start the app in test mode. */
@Composable
fun OclRewardsTestScreen() {
    OclRewardContent(viewModel = hiltViewModel(), testMode = true)
}
