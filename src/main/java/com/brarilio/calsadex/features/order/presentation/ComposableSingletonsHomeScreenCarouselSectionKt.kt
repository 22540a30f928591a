/*
 * Holds two shared composable lambdas for the home screen carousel section, each wrapped once
 * under its own negative key. The field order does not follow the numbering of the bodies.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsHomeScreenCarouselSectionKt {

    /**
     * This field wraps the body numbered 2, while the next field wraps the body numbered 1.
     */
    internal val lambdaNeg441078448: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-441078448, false,
            ComposableSingletonsHomeScreenCarouselSectionKt2) as Function2<Composer, Int, Unit>

    internal val lambdaNeg1266698056: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1266698056, false,
            ComposableSingletonsHomeScreenCarouselSectionKt1) as Function2<Composer, Int, Unit>
}
