/*
 * Keeps three composable lambdas that are created once and then reused as content. Each one wraps
 * the INSTANCE of a block object, with a fixed integer key and tracked = false. Each is then cast
 * to Function2<Composer, Int, Unit>, so callers can invoke it with a Composer and an Int.
 */
package com.brarilio.calsadex.sdui.qrcode.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The casts below are unchecked because composableLambdaInstance does not return a Function2 type,
 * so the warning is silenced for the whole object.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$QrCodeComposeKt` {

    internal val `lambda$537976892`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 537976892,
        tracked = false,
        block = `ComposableSingletons$QrCodeComposeKt$lambda$537976892$1`.INSTANCE
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$1098659796`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 1098659796,
        tracked = false,
        block = `ComposableSingletons$QrCodeComposeKt$lambda$1098659796$1`.INSTANCE
    ) as Function2<Composer, Int, Unit>

    internal val `lambda$-638513551`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -638513551,
        tracked = false,
        block = `ComposableSingletons$QrCodeComposeKt$1`.INSTANCE
    ) as Function2<Composer, Int, Unit>
}
