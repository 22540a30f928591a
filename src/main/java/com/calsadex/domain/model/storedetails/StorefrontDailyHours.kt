package com.calsadex.domain.model.storedetails

/**
 * A day's online ordering hours, as windows for pickup and for delivery. A null [closed] counts as
 * open.
 */
data class StorefrontDailyHours(
    val closed: Boolean? = null,
    val asapPickup: List<AvailabilityWindow>? = null,
    val asapDelivery: List<AvailabilityWindow>? = null,
)
