/*
 * Holds one shared composable lambda, created on first access of the object from key 1310229226
 * and a singleton body, and typed as a function that takes a Composer and an Int.
 */
package com.brarilio.calsadex.features.locationpicker.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$AddressListCardKt` {
    internal val `lambda$1310229226`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            1310229226,
            false,
            `ComposableSingletons$AddressListCardKt$lambda$1310229226$1`.INSTANCE,
        ) as Function2<Composer, Int, Unit>
}
