/*
 * Shows a store's service options as a wrapping row of tags, one for each flag set to true in
 * StoreProperties. The tags always appear in the same order: in-store pickup, curbside, then
 * drive-thru. Each tag gets its own StorePropertyUiModel, built from an icon and a localized
 * title, and that model goes to StorePropertyTag. When all three flags are false the FlowRow has
 * no children but still keeps its vertical padding. The previews cover all flags on and curbside
 * only.
 */
package com.brarilio.calsadex.features.storepicker.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.storepicker.model.StorePropertyUiModel
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.storedetails.StoreProperties
import com.calsadex.lib.ui.ComponentPreviewWrapper

@Composable
fun StorePropertiesSection(
    storeProperties: StoreProperties
) {
    // FlowRow moves tags onto a new line when the width runs out. The spacing is medium between
    // tags on a line and XSmall between lines.
    FlowRow(
        modifier = Modifier
            .padding(
                vertical = PrismTheme.dimens.usageSpaceXxSmall
            )
            .fsUnmask(),
        horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
        verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXSmall)
    ) {
        // Each flag is checked on its own, so any mix of zero to three tags can appear.
        if (storeProperties.inStorePickup) {
            StorePropertyTag(
                storePropertyUiModel = StorePropertyUiModel(
                    icon = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_vehicle_walk_24,
                    title = stringResource(R.string.store_property_in_store_pickup)
                )
            )
        }
        if (storeProperties.curbside) {
            StorePropertyTag(
                storePropertyUiModel = StorePropertyUiModel(
                    icon = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_vehicle_car_24,
                    title = stringResource(R.string.store_property_curbside)
                )
            )
        }
        // Drive-thru uses the same car icon as curbside, so only the title tells these two tags
        // apart.
        if (storeProperties.drivethru) {
            StorePropertyTag(
                storePropertyUiModel = StorePropertyUiModel(
                    icon = com.jalvivio.client.android.app.checkersandrallys.R.drawable.ic_vehicle_car_24,
                    title = stringResource(R.string.store_property_drive_thru)
                )
            )
        }
    }
}

@Preview
@Composable
fun StorePropertiesSectionPreviewAll() = ComponentPreviewWrapper {
    StorePropertiesSection(
        storeProperties = StoreProperties(
            inStorePickup = true,
            curbside = true,
            drivethru = true
        )
    )
}

/**
 * Only curbside is true here, so exactly one tag is drawn.
 */
@Preview
@Composable
fun StorePropertiesSectionPreviewCurbsideOnly() = ComponentPreviewWrapper {
    StorePropertiesSection(
        storeProperties = StoreProperties(
            inStorePickup = false,
            curbside = true,
            drivethru = false
        )
    )
}
