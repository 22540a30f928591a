/*
 * Wraps four composable lambdas in shared instances that are created once. Every use then gets the
 * same object, and the lambda is not rebuilt on each recomposition.
 */
package com.brarilio.calsadex.features.item.presentation.pizza

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$ItemExtraSectionKt` {

    /**
     * Every property here uses the same pattern: a key equal to the number in its name, false so
     * the lambda is untracked, and a cast to the two-argument function type.
     */
    internal val `lambda$-719439840`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -719439840, false, `ComposableSingletons$ItemExtraSectionKt$2`
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$2063879370`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        2063879370, false, `ComposableSingletons$ItemExtraSectionKt$lambda$2063879370$1`
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$-579757888`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -579757888, false, `ComposableSingletons$ItemExtraSectionKt$1`
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$-866835403`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -866835403, false, `ComposableSingletons$ItemExtraSectionKt$3`
    ) as Function2<Composer, Int, Unit>
}
