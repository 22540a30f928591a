/*
 * Keeps two shared composable lambdas for the delivery option info card, created once on first
 * access and reused on every read after that.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsDeliveryOptionInfoCardKt {
    internal val lambda1518193821: Function2<Composer, Int, Unit> = composableLambdaInstance(1518193821,
        false, ComposableSingletonsDeliveryOptionInfoCardKtLambda1518193821_1) as Function2<Composer, Int, Unit>

    /**
     * Its key, -1533003547, differs from the other entry's. No two keys in this object may match.
     */
    internal val lambdaNeg1533003547: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1533003547, false,
            ComposableSingletonsDeliveryOptionInfoCardKt1) as Function2<Composer, Int, Unit>
}
