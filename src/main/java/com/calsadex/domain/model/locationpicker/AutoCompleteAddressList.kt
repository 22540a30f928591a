package com.calsadex.domain.model.locationpicker

/** The suggestions for one address search, best match first. */
data class AutoCompleteAddressList(
    val addresses: List<AutoCompleteAddress> = emptyList(),
)
