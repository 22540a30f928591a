/*
 * Holds two shared composable lambdas. Each is built once from a fixed integer key and a singleton
 * body, and is exposed as a plain function that takes the Composer and an Int.
 */
package com.brarilio.calsadex.features.iteminstructions.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$ItemInstructionsScreenKt` {
    /**
     * The leading underscore in the name stands for a minus sign, so this key is -509308629.
     */
    internal val `lambda$_509308629`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -509308629,
            false,
            `ComposableSingletons$ItemInstructionsScreenKt$1`.INSTANCE,
        ) as Function2<Composer, Int, Unit>

    internal val `lambda$1558228952`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1558228952,
            false,
            `ComposableSingletons$ItemInstructionsScreenKt$lambda$1558228952$1`.INSTANCE,
        ) as Function2<Composer, Int, Unit>
}
