/*
 * Keeps three shared composable lambdas for the menu category header. Each wraps a body under a
 * distinct key once, on first access, and is then reused by every caller.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsMenuCategoryHeaderKt {
    internal val lambda1004798: Function2<Composer, Int, Unit> = composableLambdaInstance(1004798,
        false, ComposableSingletonsMenuCategoryHeaderKtLambda1004798_1) as Function2<Composer, Int, Unit>

    internal val lambdaNeg1065050602: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1065050602, false,
            ComposableSingletonsMenuCategoryHeaderKt1) as Function2<Composer, Int, Unit>

    /**
     * This is declared after the negative-key entry, but all three fields are still set in the
     * same object initializer.
     */
    internal val lambda1245168366: Function2<Composer, Int, Unit> = composableLambdaInstance(1245168366,
        false, ComposableSingletonsMenuCategoryHeaderKtLambda1245168366_1) as Function2<Composer, Int, Unit>
}
