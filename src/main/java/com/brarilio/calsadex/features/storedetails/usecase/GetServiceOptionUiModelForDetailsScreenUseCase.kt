/*
 * Builds the ordered list of service-option rows, each an icon plus a localized label, shown on a
 * store details screen for one StoreProperties value. Delivery and in-store pickup are always
 * included. Curbside and drive-thru are added only when their flags are true. The list is turned
 * into a persistent immutable list before it is returned.
 */
package com.brarilio.calsadex.features.storedetails.usecase

import com.jalvivio.client.android.app.checkersandrallys.R
import com.calsadex.domain.model.storedetails.StoreProperties
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.ui.model.ServiceOptionUiModel
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toPersistentList

class GetServiceOptionUiModelForDetailsScreenUseCase @Inject constructor(
    private val stringResourcesProvider: StringResourcesProvider,
) {
    /**
     * The order is fixed as delivery, pickup, curbside, drive-thru. For example, curbside=false
     * with drivethru=true yields three entries, the last being drive-thru.
     */
    operator fun invoke(storeProperties: StoreProperties): ImmutableList<ServiceOptionUiModel> {
        return buildList {
            // Drawables come from the R class imported at the top, while labels are resolved
            // through the calsadex R class by the injected string provider.
            add(
                ServiceOptionUiModel(
                    R.drawable.ic_vehicle_bike_line_24,
                    stringResourcesProvider.getString(com.brarilio.calsadex.R.string.store_service_options_delivery)
                )
            )
            add(
                ServiceOptionUiModel(
                    R.drawable.ic_vehicle_walk_24,
                    stringResourcesProvider.getString(com.brarilio.calsadex.R.string.store_service_options_in_store_pickup)
                )
            )
            // Curbside and drive-thru use the same car icon, so only their labels tell them apart.
            if (storeProperties.curbside) {
                add(
                    ServiceOptionUiModel(
                        R.drawable.ic_vehicle_car_24,
                        stringResourcesProvider.getString(com.brarilio.calsadex.R.string.store_service_options_curbside)
                    )
                )
            }
            if (storeProperties.drivethru) {
                add(
                    ServiceOptionUiModel(
                        R.drawable.ic_vehicle_car_24,
                        stringResourcesProvider.getString(com.brarilio.calsadex.R.string.store_service_options_drive_thru)
                    )
                )
            }
        }.toPersistentList()
    }
}
