package com.brarilio.calsadex.features.locationpicker.model

/** The address search's progress; ERROR shows the address-unavailable banner. */
enum class LocationPickerLoadingState {
    IDLE,
    LOADING,
    LOADED,
    ERROR,
}
