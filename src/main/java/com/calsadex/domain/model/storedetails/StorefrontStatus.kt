package com.calsadex.domain.model.storedetails

/** Whether a store takes online orders now, and if not, why. */
enum class StorefrontStatus {
    OPEN,
    CLOSED,
    PAUSED,
    DEACTIVATED,
    INACTIVE,
}
