/*
 * Holds one shared composable lambda under key -891340740, built once and reused by every reader,
 * with its singleton body wrapped as a function that takes a Composer and an Int.
 */
package com.brarilio.calsadex.features.locationpicker.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$LocationPickerScreenKt` {
    internal val `lambda$_891340740`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -891340740,
            false,
            `ComposableSingletons$LocationPickerScreenKt$1`.INSTANCE,
        ) as Function2<Composer, Int, Unit>
}
