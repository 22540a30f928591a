package com.calsadex.domain.model.address

import com.calsadex.domain.model.DropOffMethod

/** How a delivery to an address is handed over: the apartment or suite, and where to leave it. */
data class DeliveryOptionsDomain(
    val apartmentNumber: String = "",
    val dropOffMethod: DropOffMethod = DropOffMethod.HAND_IT_TO_ME,
)
