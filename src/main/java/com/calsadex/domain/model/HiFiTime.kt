package com.calsadex.domain.model

/**
 * The store's ready or delivery time as the back end words it, once for the order screen header
 * and once for the store picker card, each with the tone to draw it in.
 */
data class HiFiTime(
    val ordersScreenTimeString: String = "",
    val ordersScreenType: TimeStyleType = TimeStyleType.DEFAULT,
    val storePickerTimeString: String = "",
    val storePickerType: TimeStyleType = TimeStyleType.DEFAULT,
    val showTime: Boolean = false,
    val shouldShowEtaOnStorePicker: Boolean = false,
)
