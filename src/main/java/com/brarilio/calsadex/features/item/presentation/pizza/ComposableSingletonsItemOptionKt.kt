/*
 * Holds one composable lambda that is created once and reused; its key is the number in its
 * property name, and it is marked untracked.
 */
package com.brarilio.calsadex.features.item.presentation.pizza

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$ItemOptionKt` {

    internal val `lambda$-214518051`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -214518051, false, `ComposableSingletons$ItemOptionKt$1`
    ) as Function2<Composer, Int, Unit>
}
