package com.brarilio.calsadex.navigation

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import com.brarilio.calsadex.features.reward.presentation.RewardContent

/** The rewards tab of merchants whose loyalty programme runs outside the storefront. */
@Composable
fun ExternalRewardsScreen() {
    RewardContent(viewModel = hiltViewModel())
}

/** The external rewards screen with its sample data, the entry of the Maestro UI tests. */
@Composable
fun MaestroRewardsScreen() {
    RewardContent(viewModel = hiltViewModel(), testMode = true)
}
