/*
 * Renders a store's service options as a section: a merchant icon beside a title and a wrapping
 * set of tags, one tag per option in list order. The caller passes the list, and the section keeps
 * no state of its own. Spacing, colors and type all come from PrismTheme. A preview composes the
 * section with four sample options.
 */
package com.brarilio.calsadex.features.storedetails.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.line.merchant24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.jalvivio.client.android.app.checkersandrallys.R as AppR
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.ServiceOptionTag
import com.calsadex.lib.ui.model.ServiceOptionUiModel

@Composable
fun StorePropertiesSection(serviceOptions: List<ServiceOptionUiModel>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = PrismTheme.dimens.usageSpaceMedium,
                vertical = PrismTheme.dimens.usageSpaceSmall
            )
            .fsUnmask(),
        verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
        horizontalAlignment = Alignment.Start
    ) {
        // Top alignment keeps the icon level with the title even when the tags below it wrap onto
        // several lines.
        Row(
            horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
            verticalAlignment = Alignment.Top,
        ) {
            // A null description makes accessibility services skip the icon, leaving the title
            // text to carry the meaning.
            Icon(imageVector = Icons.Line.merchant24, contentDescription = null)
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    text = stringResource(R.string.store_service_options),
                    color = PrismTheme.brandColor.textDefault,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault
                )
                // FlowRow moves tags onto a new line when the width runs out, using the same
                // XxSmall gap between tags and between lines.
                FlowRow(
                    modifier = Modifier.padding(vertical = PrismTheme.dimens.usageSpaceXSmall),
                    horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXxSmall),
                    verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXxSmall)
                ) {
                    // An empty list still shows the title, followed by an empty flow row that
                    // takes up only its vertical padding.
                    serviceOptions.forEach { serviceOption -> ServiceOptionTag(data = serviceOption) }
                }
            }
        }
        // This row holds only a zero-height spacer, so it adds no height itself, but the column's
        // spacedBy still puts a medium gap before it, leaving space below the options.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Spacer(Modifier.width(PrismTheme.dimens.usageSpaceLarge))
        }
    }
}

@Preview
@Composable
private fun StorePropertiesSectionPreview() {
    // Two entries share the car drawable, so those tags differ only by label.
    val sampleServiceOptions = listOf(
        ServiceOptionUiModel(AppR.drawable.ic_vehicle_bike_line_24, "Delivery"),
        ServiceOptionUiModel(AppR.drawable.ic_vehicle_walk_24, "In-store pickup"),
        ServiceOptionUiModel(AppR.drawable.ic_vehicle_car_24, "Curbside"),
        ServiceOptionUiModel(AppR.drawable.ic_vehicle_car_24, "Drive-thru")
    )
    ComponentPreviewWrapper {
        StorePropertiesSection(serviceOptions = sampleServiceOptions)
    }
}
