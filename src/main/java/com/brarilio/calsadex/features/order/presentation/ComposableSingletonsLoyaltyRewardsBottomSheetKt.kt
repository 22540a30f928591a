/*
 * Holds three shared composable lambdas for the loyalty rewards bottom sheet. Each is built once
 * with its own key and tracking turned off, then returned as the same instance on every later
 * read.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsLoyaltyRewardsBottomSheetKt {
    internal val lambda53484640: Function2<Composer, Int, Unit> = composableLambdaInstance(53484640,
        false, ComposableSingletonsLoyaltyRewardsBottomSheetKtLambda53484640_1) as Function2<Composer, Int, Unit>

    internal val lambda116239299: Function2<Composer, Int, Unit> = composableLambdaInstance(116239299,
        false, ComposableSingletonsLoyaltyRewardsBottomSheetKtLambda116239299_1) as Function2<Composer, Int, Unit>

    /**
     * The one negative key here, -483421392, is written in the name as Neg483421392.
     */
    internal val lambdaNeg483421392: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-483421392, false,
            ComposableSingletonsLoyaltyRewardsBottomSheetKt1) as Function2<Composer, Int, Unit>
}
