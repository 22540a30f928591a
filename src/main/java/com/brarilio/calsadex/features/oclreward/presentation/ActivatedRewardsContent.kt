/*
 * Renders the activated rewards section as a composable lambda: invoke either skips its group or
 * draws the held list through RewardsList, and wraps that call in trace start and end markers when
 * a trace is running. The list is fixed at construction, so each instance always draws the same
 * rewards.
 */
package com.brarilio.calsadex.features.oclreward.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.brarilio.calsadex.features.oclreward.model.RewardUiModel
import kotlin.jvm.functions.Function2
import kotlinx.collections.immutable.ImmutableList

// Content of the activated rewards section of OclRewardList.
private class ActivatedRewardsContent(
    private val activatedRewards: ImmutableList<RewardUiModel>
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C130@6075L71:OclRewardList.kt#od23bx")
        // Skips only when the low two bits of changed equal 2 and the composer is skipping;
        // otherwise RewardsList runs again.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1322348768,
                    changed,
                    -1,
                    "com.brarilio.calsadex.features.oclreward.presentation.OclRewardList.<anonymous>.<anonymous>.<anonymous> (OclRewardList.kt:130)"
                )
            }
            RewardsList(
                activatedRewards,
                `ComposableSingletons$OclRewardListKt`.INSTANCE.`getLambda$_481677626$app_checkers_and_rallysRelease`(),
                composer,
                48
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
