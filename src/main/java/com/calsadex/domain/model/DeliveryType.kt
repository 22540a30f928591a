package com.calsadex.domain.model

/**
 * The service option chosen for an order, finer than [FulfillmentType]: the order header picks
 * its store status text from it.
 */
enum class DeliveryType {
    CURBSIDE_PICKUP,
    DELIVERY,
    SELF_PICKUP,
}
