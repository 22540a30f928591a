package com.brarilio.android.prism.compose.components.stepper.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/**
 * The quantity a stepper shows, kept in snapshot state so `snapshotFlow { state.quantityCurrent }`
 * sees every step. [value] is the same quantity under the name some screens use.
 */
@Stable
class QuantityStepperState(
    quantityCurrent: Int,
    val quantityMin: Float,
    val quantityMax: Float,
    val step: Float,
) {
    var quantityCurrent by mutableIntStateOf(quantityCurrent)

    var value: Int
        get() = quantityCurrent
        set(newValue) {
            quantityCurrent = newValue
        }

    internal val canDecrement: Boolean
        get() = quantityCurrent - step >= quantityMin

    internal val canIncrement: Boolean
        get() = quantityCurrent + step <= quantityMax

    internal fun decrement() {
        if (canDecrement) quantityCurrent -= step.toInt()
    }

    internal fun increment() {
        if (canIncrement) quantityCurrent += step.toInt()
    }
}

/**
 * Remembers a [QuantityStepperState] starting at [quantityCurrent]. The steppers count whole units,
 * so [step] is applied as an integer and [decimals] (the precision shown) is not needed.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun rememberQuantityStepperState(
    quantityCurrent: Int,
    quantityMin: Float,
    quantityMax: Float,
    step: Float,
    decimals: Int,
): QuantityStepperState = remember {
    QuantityStepperState(quantityCurrent, quantityMin, quantityMax, step)
}
