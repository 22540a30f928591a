/*
 * Holds three shared composable lambdas for the featured item section. Each pairs a distinct
 * integer key with a body, wrapped once by composableLambdaInstance and cast to a Composer and Int
 * function.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsFeaturedItemSectionKt {
    internal val lambda1918619784: Function2<Composer, Int, Unit> = composableLambdaInstance(1918619784,
        false, ComposableSingletonsFeaturedItemSectionKtLambda1918619784_1) as Function2<Composer, Int, Unit>

    internal val lambdaNeg144905663: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-144905663, false,
            ComposableSingletonsFeaturedItemSectionKt1) as Function2<Composer, Int, Unit>

    /**
     * Its key is -71753348, and the field name spells the minus sign as Neg.
     */
    internal val lambdaNeg71753348: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-71753348, false,
            ComposableSingletonsFeaturedItemSectionKt2) as Function2<Composer, Int, Unit>
}
