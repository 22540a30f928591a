/*
 * Holds four shared composable lambdas that are built when the object is first accessed. One of
 * them draws the header's close icon.
 */
package com.brarilio.calsadex.features.item.presentation.pizza

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$ItemHeaderKt` {

    /**
     * Wraps the close-icon lambda, which draws Icons.Regular.Close24 with the close string
     * resource as its content description. The lambda is allocated once instead of on every
     * recomposition.
     */
    internal val `lambda$1272767423`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1272767423, false, `ComposableSingletons$ItemHeaderKt$lambda$1272767423$1`
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$1037350468`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1037350468, false, `ComposableSingletons$ItemHeaderKt$lambda$1037350468$1`
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$1323280485`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1323280485, false, `ComposableSingletons$ItemHeaderKt$lambda$1323280485$1`
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$304960726`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        304960726, false, `ComposableSingletons$ItemHeaderKt$lambda$304960726$1`
    ) as Function2<Composer, Int, Unit>
}
