/*
 * Renders the unavailable rewards section: invoke records source information, then either skips
 * its group or passes the held list and a singleton lambda to RewardsList. Tracing brackets that
 * call, with traceEventStart before it and traceEventEnd after it, each gated by
 * isTraceInProgress.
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

// Content of the unavailable rewards section of OclRewardList.
private class UnavailableRewardsContent(
    private val unavailableRewards: ImmutableList<RewardUiModel>
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C124@5815L75:OclRewardList.kt#od23bx")
        // A skip needs both the low two bits of changed equal to 2 and composer.skipping; if
        // either fails, RewardsList runs with the current list.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -734957025,
                    changed,
                    -1,
                    "com.brarilio.calsadex.features.oclreward.presentation.OclRewardList.<anonymous>.<anonymous>.<anonymous> (OclRewardList.kt:124)"
                )
            }
            RewardsList(
                unavailableRewards,
                `ComposableSingletons$OclRewardListKt`.INSTANCE.`getLambda$105714117$app_checkers_and_rallysRelease`(),
                composer,
                48
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
