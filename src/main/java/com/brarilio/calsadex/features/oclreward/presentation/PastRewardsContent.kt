/*
 * Renders the past rewards section as a composable lambda that hands its held list to RewardsList,
 * together with a shared lambda taken from ComposableSingletons. Around that call it emits trace
 * start and end events only while a trace is in progress, and those two checks must stay paired.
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

// Content of the past rewards section of OclRewardList.
private class PastRewardsContent(
    private val pastRewards: ImmutableList<RewardUiModel>
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C150@6830L65:OclRewardList.kt#od23bx")
        // When the low two bits of changed are 2 and the composer reports skipping, the group is
        // skipped and the list is not redrawn.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1797835042,
                    changed,
                    -1,
                    "com.brarilio.calsadex.features.oclreward.presentation.OclRewardList.<anonymous>.<anonymous>.<anonymous> (OclRewardList.kt:150)"
                )
            }
            RewardsList(
                pastRewards,
                `ComposableSingletons$OclRewardListKt`.INSTANCE.`getLambda$_1656461112$app_checkers_and_rallysRelease`(),
                composer,
                48
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
