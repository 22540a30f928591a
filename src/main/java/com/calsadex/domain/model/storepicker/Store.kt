package com.calsadex.domain.model.storepicker

import com.calsadex.domain.model.HiFiTime
import com.calsadex.domain.model.storedetails.StoreDetailsDomain

/**
 * A store in the store picker. The display names and addresses, when set, replace the plain ones;
 * [averageEta] is in minutes and [distance] in miles from the searched location. The text fields
 * (rating, fees, opening days) are formatted by the back end.
 */
data class Store(
    val id: String = "",
    val name: String? = null,
    val displayName: String? = null,
    val address: String? = null,
    val displayAddress: String? = null,
    val averageEta: Int? = null,
    val distance: Float? = null,
    val hiFiTime: HiFiTime? = null,
    val storeDetailsDomain: StoreDetailsDomain? = null,
    val operationDays: String = "",
    val ratingStar: String = "",
    val ratingMessage: String = "",
    val etaMins: String = "",
    val deliveryFee: String = "",
    val statePrimary: String = "",
    val storeBannerUrl: String = "",
    val minimumOrderValue: String = "",
    val isAvailableForPickup: Boolean = false,
    val isClosed: Boolean = false,
)
