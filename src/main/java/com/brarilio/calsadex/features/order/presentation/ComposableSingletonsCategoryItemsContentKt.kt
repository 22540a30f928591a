/*
 * Holds shared composable lambdas for the category items content. Each is built once by
 * composableLambdaInstance from an integer key, false for tracking and a body, then cast to the
 * plain function type its callers invoke. Being an object, the first read builds all four and
 * every later read gets the same instances.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsCategoryItemsContentKt {
    /**
     * The name repeats the key. A negative key is spelled with Neg, so lambdaNeg1495709196 holds
     * key -1495709196.
     */
    internal val lambda350248147: Function2<Composer, Int, Unit> = composableLambdaInstance(350248147,
        false, ComposableSingletonsCategoryItemsContentKtLambda350248147_1) as Function2<Composer, Int, Unit>

    internal val lambda88417659: Function2<Composer, Int, Unit> = composableLambdaInstance(88417659,
        false, ComposableSingletonsCategoryItemsContentKtLambda88417659_1) as Function2<Composer, Int, Unit>

    internal val lambda1626173607: Function2<Composer, Int, Unit> = composableLambdaInstance(1626173607,
        false, ComposableSingletonsCategoryItemsContentKtLambda1626173607_1) as Function2<Composer, Int, Unit>

    /**
     * Its LazyItemScope receiver makes it usable as the content of a lazy list item, unlike the
     * three two-argument lambdas above.
     */
    internal val lambdaNeg1495709196: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(-1495709196, false,
            ComposableSingletonsCategoryItemsContentKt1) as Function3<LazyItemScope, Composer, Int, Unit>
}
