/*
 * Keeps two composable lambdas for the grid item card, wrapped once under distinct keys and shared
 * by every caller that reads them.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsGridItemCardKt {
    internal val lambda478745513: Function2<Composer, Int, Unit> = composableLambdaInstance(478745513,
        false, ComposableSingletonsGridItemCardKtLambda478745513_1) as Function2<Composer, Int, Unit>

    internal val lambda1149714166: Function2<Composer, Int, Unit> = composableLambdaInstance(1149714166,
        false, ComposableSingletonsGridItemCardKtLambda1149714166_1) as Function2<Composer, Int, Unit>
}
