/*
 * Holds two shared composable lambdas, each created once from its own positive key and a singleton
 * body.
 */
package com.brarilio.calsadex.features.locationpicker.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$LocationSettingsBottomSheetKt` {
    /**
     * Passing false as the second argument creates the lambda untracked. The cast exposes it as a
     * plain function that takes the Composer and an Int.
     */
    internal val `lambda$2041396472`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            2041396472,
            false,
            `ComposableSingletons$LocationSettingsBottomSheetKt$lambda$2041396472$1`.INSTANCE,
        ) as Function2<Composer, Int, Unit>

    internal val `lambda$1230376685`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1230376685,
            false,
            `ComposableSingletons$LocationSettingsBottomSheetKt$lambda$1230376685$1`.INSTANCE,
        ) as Function2<Composer, Int, Unit>
}
