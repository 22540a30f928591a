package com.calsadex.domain.model

/**
 * What the user picked for the next order: how it is fulfilled, the service option and the
 * location the store search uses. [latLng] is null until a location has been chosen.
 */
data class UserSelectedPreferencesDomain(
    val fulfillmentType: FulfillmentType = FulfillmentType.PICKUP,
    val deliveryOption: DeliveryType = DeliveryType.SELF_PICKUP,
    val latLng: LatLngDomain? = null,
)

data class LatLngDomain(
    val latitude: Double,
    val longitude: Double,
)
