package com.calsadex.domain.model.storedetails

/**
 * A store as its details screen and the ordering screens need it: contact data, status, services,
 * ordering hours and the limit on special instructions (null when the store sets none).
 * [timeZone] is the zone id the hours are given in.
 */
data class StoreDetailsDomain(
    val id: String = "",
    val name: String = "",
    val address: String = "",
    val phoneNumber: String = "",
    val status: Status? = null,
    val storeProperties: StoreProperties? = null,
    val weeklyHours: StorefrontWeeklyHours = emptyMap(),
    val specialInstructionsMaxLength: Int? = null,
    val timeZone: String = "",
)
