package com.calsadex.domain.model.storedetails

/** The pickup services a store offers besides delivery. */
data class StoreProperties(
    val inStorePickup: Boolean = false,
    val curbside: Boolean = false,
    val drivethru: Boolean = false,
)
