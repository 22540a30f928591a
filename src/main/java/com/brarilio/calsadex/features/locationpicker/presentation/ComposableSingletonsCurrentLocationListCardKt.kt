/*
 * Holds two shared composable lambdas, one per property. Each wraps a singleton body under its own
 * key and is cast to a function that takes a Composer and an Int.
 */
package com.brarilio.calsadex.features.locationpicker.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$CurrentLocationListCardKt` {
    /**
     * Keys are signed: this one is -1253878486, while the next property uses a positive key that
     * matches its name.
     */
    internal val `lambda$_1253878486`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1253878486,
            false,
            `ComposableSingletons$CurrentLocationListCardKt$1`.INSTANCE,
        ) as Function2<Composer, Int, Unit>

    internal val `lambda$1773886240`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1773886240,
            false,
            `ComposableSingletons$CurrentLocationListCardKt$lambda$1773886240$1`.INSTANCE,
        ) as Function2<Composer, Int, Unit>
}
