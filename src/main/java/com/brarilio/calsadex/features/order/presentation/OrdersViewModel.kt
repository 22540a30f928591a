package com.brarilio.calsadex.features.order.presentation

import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.lib.i18n.R

fun getStorefrontStatusDisplay(status: StorefrontStatus) = when (status) {
    StorefrontStatus.OPEN -> R.string.open
    // Deactivated and paused both read as temporarily closed; any other non-open status reads as
    // closed.
    StorefrontStatus.DEACTIVATED,
    StorefrontStatus.PAUSED -> com.brarilio.calsadex.R.string.temporarily_closed
    else -> R.string.closed
}
