package com.calsadex.lib.ui.component.itemstepper

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.lib.ui.brandColor
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The value of a form stepper. [maxValue] may change while the form is open (an option group's
 * limit depends on the other options chosen), so it is state too.
 */
@Stable
class FormQuantityStepperState(
    value: Float,
    val minValue: Float,
    maxValue: Float,
    val step: Float,
    val decimals: Int,
) {
    var value by mutableFloatStateOf(value)
    var maxValue by mutableFloatStateOf(maxValue)

    /** The value rounded to [decimals] places, as the stepper shows it. */
    val displayValue: String
        get() = BigDecimal(value.toDouble()).setScale(decimals, RoundingMode.HALF_UP).toPlainString()
}

/** Remembers a stepper at [value] between [min] and [max], moving by [step]. */
@Composable
fun rememberQuantityStepperState(
    value: Float,
    min: Float,
    max: Float,
    step: Float,
    decimals: Int,
): FormQuantityStepperState = remember { FormQuantityStepperState(value, min, max, step, decimals) }

/**
 * A minus / value / plus stepper for a form row. A step that stays within the limits changes the
 * value and reports it through [onValueChange]; a step past a limit changes nothing and calls
 * [onInteractionBlocked], so the form can say why.
 */
@Composable
fun FormQuantityStepper(
    state: FormQuantityStepperState,
    modifier: Modifier = Modifier,
    onValueChange: (Float) -> Unit,
    onInteractionBlocked: () -> Unit,
) {
    val colors = PrismTheme.brandColor
    fun stepBy(delta: Float) {
        val next = BigDecimal(state.value.toString()).add(BigDecimal(delta.toString())).toFloat()
        if (next < state.minValue || next > state.maxValue) {
            onInteractionBlocked()
        } else {
            state.value = next
            onValueChange(next)
        }
    }
    Row(
        modifier = modifier.border(
            PrismTheme.dimens.usageBorderWidthDefault,
            colors.border,
            RoundedCornerShape(PrismTheme.dimens.usageBorderRadiusFull),
        ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = { stepBy(-state.step) }, modifier = Modifier.size(36.dp).testTag("StepperMinus")) {
            Text(text = "\u2212", color = colors.textDefault, style = PrismTheme.typography.usageTypeLabelLargeStrong)
        }
        Text(
            text = state.displayValue,
            modifier = Modifier.widthIn(min = 24.dp).testTag("StepperValue"),
            color = colors.textDefault,
            style = PrismTheme.typography.usageTypeLabelMediumStrong,
            textAlign = TextAlign.Center,
        )
        IconButton(onClick = { stepBy(state.step) }, modifier = Modifier.size(36.dp).testTag("StepperPlus")) {
            Text(text = "+", color = colors.textDefault, style = PrismTheme.typography.usageTypeLabelLargeStrong)
        }
    }
}
