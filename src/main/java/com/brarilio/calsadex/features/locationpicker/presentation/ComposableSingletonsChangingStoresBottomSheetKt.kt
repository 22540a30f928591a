/*
 * Holds one shared composable lambda whose key, -1646282080, matches its property name, with the
 * underscore standing for the minus sign. False is passed as the tracked flag.
 */
package com.brarilio.calsadex.features.locationpicker.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$ChangingStoresBottomSheetKt` {
    internal val `lambda$_1646282080`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1646282080,
            false,
            `ComposableSingletons$ChangingStoresBottomSheetKt$1`.INSTANCE,
        ) as Function2<Composer, Int, Unit>
}
