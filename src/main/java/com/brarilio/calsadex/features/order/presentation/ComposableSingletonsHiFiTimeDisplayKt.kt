/*
 * Keeps one shared composable lambda for the time display, wrapped once under key -1440123515 and
 * reused on every read.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsHiFiTimeDisplayKt {
    internal val lambdaNeg1440123515: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1440123515, false,
            ComposableSingletonsHiFiTimeDisplayKt1) as Function2<Composer, Int, Unit>
}
