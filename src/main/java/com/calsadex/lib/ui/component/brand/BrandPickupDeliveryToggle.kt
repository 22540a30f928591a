/*
 * Renders one toggle per FulfillmentType entry in a spaced row and checks the one equal to
 * fulfillmentType. A tap on an unchecked toggle passes its option to the callback, and the checked
 * one ignores taps.
 */
package com.calsadex.lib.ui.component.brand

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.brarilio.android.prism.compose.components.buttontoggle.ButtonToggle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.lib.i18n.R as I18nR

/**
 * The pickup / delivery switch. Choosing the option already selected reports nothing, so the
 * caller only hears real changes.
 */
@Composable
fun BrandPickupDeliveryToggle(
    fulfillmentType: FulfillmentType,
    modifier: Modifier = Modifier,
    onFulfillmentOptionSelected: (FulfillmentType) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXSmall),
    ) {
        // Toggles follow the enum's declaration order, and the label when is exhaustive, so a new
        // entry needs its own string here.
        FulfillmentType.entries.forEach { option ->
            val label = when (option) {
                FulfillmentType.PICKUP -> stringResource(I18nR.string.pickup)
                FulfillmentType.DELIVERY -> stringResource(I18nR.string.delivery)
            }
            // The checked flag the toggle reports is ignored; the test tag carries the entry name,
            // such as FulfillmentToggle_PICKUP.
            ButtonToggle(
                title = label,
                checked = option == fulfillmentType,
                onCheckedChange = { if (option != fulfillmentType) onFulfillmentOptionSelected(option) },
                modifier = Modifier.testTag("FulfillmentToggle_${option.name}"),
            )
        }
    }
}
