/*
 * Holds three composable lambdas as shared singletons; each is created once, on first access to
 * the object, and is then reused by callers on every recomposition.
 */
package com.brarilio.calsadex.features.item.presentation.pizza

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$ItemExtraCardSelectorKt` {

    /**
     * The first argument is a key equal to the number in the property name. The false argument
     * leaves the lambda untracked, and the cast gives it the (Composer, Int) shape that Compose
     * calls.
     */
    internal val `lambda$-1410852741`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1410852741, false, `ComposableSingletons$ItemExtraCardSelectorKt$1`
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$575443256`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        575443256, false, `ComposableSingletons$ItemExtraCardSelectorKt$lambda$575443256$1`
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$1085757314`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1085757314, false, `ComposableSingletons$ItemExtraCardSelectorKt$lambda$1085757314$1`
    ) as Function2<Composer, Int, Unit>
}
