/*
 * Shows a floating quantity stepper inside a card in the brand background color, and keeps it in
 * two-way sync with a quantity that the caller owns. The first effect copies each new caller
 * quantity into the stepper state. The second effect watches that state and reports any value that
 * differs from the latest caller quantity through the callback. That comparison keeps values that
 * came from the caller from being echoed back to it. Two previews render the stepper at quantities
 * 0 and 2.
 */
package com.brarilio.calsadex.features.item.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview

import com.brarilio.android.prism.compose.components.stepper.CollapseMode
import com.brarilio.android.prism.compose.components.stepper.FloatingQuantityStepper
import com.brarilio.android.prism.compose.components.stepper.state.rememberQuantityStepperState
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.getBrandColor

/**
 * Serves as the stepper's upper bound, given as a Float like the other bounds passed below.
 */
private const val UNLIMITED_MAX_QUANTITY = 9999F

@Composable
fun ItemQuantityStepper(
    currentQuantity: Int,
    onClickItemQuantity: (Int) -> Unit,
) {
    Card(
        colors =
            CardDefaults.cardColors(
                containerColor = PrismTheme.getBrandColor().backgroundPrimary,
            ),
    ) {
        Column(
            modifier =
                Modifier
                    .padding(
                        top = PrismTheme.dimens.usageSpaceMedium,
                        bottom = PrismTheme.dimens.usageSpaceXLarge,
                    )
                    .fillMaxWidth()
                    .fsUnmask(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // After the first composition, new caller quantities reach this state through the
            // first effect below.
            val stepperState =
                rememberQuantityStepperState(
                    // TODO: we need to find way to check whether the step is continuous
                    quantityCurrent = currentQuantity,
                    quantityMin = 1.0F,
                    quantityMax = UNLIMITED_MAX_QUANTITY,
                    1.0F,
                    0,
                )

            // Holds the newest currentQuantity, so the long-running collector compares against the
            // current value and not the one captured when it started.
            val updatedCallback = rememberUpdatedState(currentQuantity)
            // Lets a new callback lambda from the caller be used without restarting the
            // collection.
            val updatedOnClickItemQuantity = rememberUpdatedState(onClickItemQuantity)

            // Push external quantity changes into the stepper.
            LaunchedEffect(key1 = currentQuantity) {
                // Example: the caller goes from 2 to 3, so the effect restarts and writes 3; the
                // collector then sees 3 equal to updatedCallback.value and stays silent.
                stepperState.quantityCurrent = currentQuantity
            }

            // Report stepper changes that differ from the latest external quantity.
            LaunchedEffect(key1 = stepperState) {
                // Keyed on the state object, so this collection keeps running across quantity
                // changes; snapshotFlow emits only when the read value changes.
                snapshotFlow { stepperState.quantityCurrent }
                    .collect { quantity ->
                        if (quantity != updatedCallback.value) {
                            // Example: the user taps up at 3, the state becomes 4, and 4 differs
                            // from 3, so the callback receives 4.
                            updatedOnClickItemQuantity.value(quantity)
                        }
                    }
            }

            // UI tests find this stepper by the test tag string.
            FloatingQuantityStepper(
                state = stepperState,
                modifier = Modifier.testTag("ItemQuantityStepper"),
                collapseMode = CollapseMode.None,
            )
        }
    }
}

@Composable
@Preview
private fun ItemQuantityStepperDefaultPreview() {
    ComponentPreviewWrapper {
        // Previews a starting quantity of 0.
        ItemQuantityStepper(
            currentQuantity = 0,
            onClickItemQuantity = {},
        )
    }
}

@Composable
@Preview
private fun ItemQuantityStepperMultiplePreview() {
    ComponentPreviewWrapper {
        // Previews a quantity above the minimum of 1.
        ItemQuantityStepper(
            currentQuantity = 2,
            onClickItemQuantity = {},
        )
    }
}
