package com.calsadex.domain.model

/** Whether the app may read the device location. */
enum class LocationPermissions {
    GRANTED,
    NOT_GRANTED,
}
