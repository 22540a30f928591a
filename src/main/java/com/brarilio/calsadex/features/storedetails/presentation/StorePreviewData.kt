/*
 * Holds fixed sample data for store-details previews: a store name, an address, a phone number,
 * weekly hours, and four service options that each pair a drawable with a label.
 */
package com.brarilio.calsadex.features.storedetails.presentation

import com.jalvivio.client.android.app.checkersandrallys.R
import com.calsadex.domain.model.util.createStorefrontWeeklyHours
import com.calsadex.lib.ui.model.ServiceOptionUiModel

internal object StorePreviewData {
    const val DEFAULT_STORE = "Example Grill Downtown, ST"
    const val DEFAULT_ADDRESS = "100 Example Ave, Springfield, ST 00000"
    const val DEFAULT_PHONE = "1 555-010-0100"

    /**
     * This value is computed once, when the object is first accessed, and every preview shares it.
     */
    val WEEKLY_HOURS = createStorefrontWeeklyHours()

    /**
     * Curbside and Drive-thru use the same car drawable, so only their labels tell them apart.
     */
    val DEFAULT_SERVICE_OPTIONS = listOf(
        ServiceOptionUiModel(R.drawable.ic_vehicle_bike_line_24, "Delivery"),
        ServiceOptionUiModel(R.drawable.ic_vehicle_walk_24, "In-store pickup"),
        ServiceOptionUiModel(R.drawable.ic_vehicle_car_24, "Curbside"),
        ServiceOptionUiModel(R.drawable.ic_vehicle_car_24, "Drive-thru"),
    )
}
