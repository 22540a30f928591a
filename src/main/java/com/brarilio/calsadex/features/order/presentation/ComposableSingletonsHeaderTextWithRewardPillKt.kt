/*
 * Holds a single shared composable lambda for the header text with a reward pill, created once
 * under key 1178430318.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsHeaderTextWithRewardPillKt {
    internal val lambda1178430318: Function2<Composer, Int, Unit> = composableLambdaInstance(1178430318,
        false, ComposableSingletonsHeaderTextWithRewardPillKtLambda1178430318_1) as Function2<Composer, Int, Unit>
}
