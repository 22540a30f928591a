package com.calsadex.domain.model.address

import com.calsadex.domain.model.DropOffMethod
import com.calsadex.domain.model.FulfillmentType

/**
 * A saved address of the user. The coordinates come from the back end as text
 * ([userLatitude], [userLongitude]); [latitude] and [longitude] read them as numbers for the store
 * search, 0.0 when they are missing. [fulfillmentType] is the order type the address was saved for.
 * [unitNumber], [deliveryInstructions] and [dropOffMethod] tell the courier how to deliver.
 */
data class AddressDomain(
    val addressId: String = "",
    val unitNumber: String = "",
    val streetAddress: String = "",
    val city: String = "",
    val state: String = "",
    val zipCode: String = "",
    val country: String = "",
    val deliveryInstructions: String = "",
    val userLatitude: String = "",
    val userLongitude: String = "",
    val isDefault: Boolean = false,
    val fulfillmentType: FulfillmentType? = null,
    val dropOffMethod: DropOffMethod = DropOffMethod.HAND_IT_TO_ME,
) {
    val latitude: Double
        get() = userLatitude.toDoubleOrNull() ?: 0.0

    val longitude: Double
        get() = userLongitude.toDoubleOrNull() ?: 0.0

    /**
     * One line for display, e.g. "123 Main St, Apt 4, Springfield, ST 12345". Empty parts are
     * left out, so an empty address gives "".
     */
    fun toAddressString(): String {
        val cityLine = listOf(
            city.trim(),
            listOf(state.trim(), zipCode.trim()).filter { it.isNotEmpty() }.joinToString(" "),
        ).filter { it.isNotEmpty() }
        return (listOf(streetAddress.trim(), unitNumber.trim()) + cityLine)
            .filter { it.isNotEmpty() }
            .joinToString(", ")
    }
}
