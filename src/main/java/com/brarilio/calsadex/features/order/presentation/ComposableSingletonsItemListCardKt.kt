/*
 * Holds seven shared composable lambdas for the item list card: two under positive keys and five
 * under negative ones. Each is wrapped once by composableLambdaInstance with tracking off, then
 * cast to a Composer and Int function. All seven are created together the first time the object is
 * touched, and the same instances are returned after that.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsItemListCardKt {

    internal val lambda1298629821: Function2<Composer, Int, Unit> = composableLambdaInstance(1298629821,
        false, ComposableSingletonsItemListCardKtLambda1298629821_1) as Function2<Composer, Int, Unit>

    internal val lambda953475330: Function2<Composer, Int, Unit> = composableLambdaInstance(953475330,
        false, ComposableSingletonsItemListCardKtLambda953475330_1) as Function2<Composer, Int, Unit>

    /**
     * From here on, each key is negative, and the name writes the sign as Neg. For example,
     * lambdaNeg1510636989 holds key -1510636989.
     */
    internal val lambdaNeg1510636989: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1510636989, false,
            ComposableSingletonsItemListCardKt1) as Function2<Composer, Int, Unit>

    internal val lambdaNeg1656191652: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1656191652, false,
            ComposableSingletonsItemListCardKt2) as Function2<Composer, Int, Unit>

    internal val lambdaNeg1849626159: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1849626159, false,
            ComposableSingletonsItemListCardKt3) as Function2<Composer, Int, Unit>

    internal val lambdaNeg756175573: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-756175573, false,
            ComposableSingletonsItemListCardKt4) as Function2<Composer, Int, Unit>

    /**
     * Key -99325425 must stay distinct from the six keys above. A new entry needs a key not
     * already used in this object.
     */
    internal val lambdaNeg99325425: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-99325425, false,
            ComposableSingletonsItemListCardKt5) as Function2<Composer, Int, Unit>
}
