package com.calsadex.domain.model.locationpicker

/**
 * One address search suggestion. [formattedAddressSegmented] holds the same address split for
 * two-line display (street, then city and region); it may have fewer than two parts.
 */
data class AutoCompleteAddress(
    val addressId: String,
    val formattedAddress: String,
    val formattedAddressSegmented: List<String> = emptyList(),
)
