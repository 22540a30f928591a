package com.brarilio.android.prism.compose.components.stepper

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.components.stepper.state.QuantityStepperState
import com.brarilio.android.prism.compose.theme.PrismTheme

/** Whether the stepper folds down to the quantity alone when idle; `None` keeps it open. */
enum class CollapseMode {
    None,
}

/**
 * A floating pill with minus, quantity and plus. The buttons change [state] and stop at its minimum
 * and maximum. When the next minus would reach the minimum, [minusImageVector] (a trash can, in the
 * cart) replaces the minus sign. [collapseMode] has only `None`, so all three parts always show.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun FloatingQuantityStepper(
    state: QuantityStepperState,
    modifier: Modifier = Modifier,
    minusImageVector: ImageVector? = null,
    collapseMode: CollapseMode = CollapseMode.None,
) {
    val colors = PrismTheme.colors
    val dimens = PrismTheme.dimens
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(dimens.usageBorderRadiusFull),
        color = colors.usageColorBackgroundDefault,
        contentColor = colors.usageColorTextDefault,
        shadowElevation = 4.dp,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            val reachesMinimum = state.quantityCurrent - state.step <= state.quantityMin
            IconButton(
                onClick = { state.decrement() },
                enabled = state.canDecrement,
                modifier = Modifier.size(dimens.usageSizeXLarge).testTag("QuantityStepperMinus"),
            ) {
                if (minusImageVector != null && reachesMinimum) {
                    Icon(imageVector = minusImageVector, contentDescription = null)
                } else {
                    Text(text = "\u2212", style = PrismTheme.typography.usageTypeLabelLargeStrong)
                }
            }
            Text(
                text = state.quantityCurrent.toString(),
                style = PrismTheme.typography.usageTypeLabelLargeStrong,
                modifier = Modifier.testTag("QuantityStepperValue"),
            )
            IconButton(
                onClick = { state.increment() },
                enabled = state.canIncrement,
                modifier = Modifier.size(dimens.usageSizeXLarge).testTag("QuantityStepperPlus"),
            ) {
                Text(text = "+", style = PrismTheme.typography.usageTypeLabelLargeStrong)
            }
        }
    }
}
