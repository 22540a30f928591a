/*
 * Keeps two composable lambdas as object properties, so each one is built once and then reused.
 * One renders RewardsLearnMoreScreen with three sample entries, each pairing a label with a
 * drawable, plus an empty FAQ list.
 */
package com.brarilio.calsadex.features.rewardslearnmore

import androidx.compose.runtime.Composable

import com.brarilio.calsadex.features.oclreward.model.HowRewardsWorkUiModel
import com.jalvivio.client.android.app.checkersandrallys.R

import kotlinx.collections.immutable.persistentListOf

/**
 * As an object, its properties are set up once on first access and then shared by every caller.
 */
internal object ComposableSingletonsRewardsLearnMoreScreenKt {
    /**
     * Points to the same lambda instance as rewardsLearnMoreScreenLambda1983836886, so both names
     * refer to one object.
     */
    internal val lambda1983836886: @Composable () -> Unit = rewardsLearnMoreScreenLambda1983836886

    // Screen filled with sample items and no-op callbacks
    internal val lambda826571749: @Composable () -> Unit = {
        val text = "first item"
        val description = "second item"
        val additionalDetails = "third item"
        RewardsLearnMoreScreen(
            title = "",
            faqTitle = "",
            howItWorksList = persistentListOf(
                HowRewardsWorkUiModel(
                    text,
                    R.drawable.ic_order_batch_line_24
                ),
                HowRewardsWorkUiModel(
                    description,
                    R.drawable.ic_food_fill_24
                ),
                HowRewardsWorkUiModel(
                    additionalDetails,
                    R.drawable.ic_reward_line_24
                )
            ),
            faqList = persistentListOf(),
            onBackPress = {  },
            onContactUsClick = {  },
            rewardsButtonText = "rewardsTitle"
        )
    }
}
