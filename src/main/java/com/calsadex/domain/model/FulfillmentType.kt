package com.calsadex.domain.model

/**
 * How the user receives an order. Screens switch on it without an else branch, so it has exactly
 * these two values.
 */
enum class FulfillmentType {
    PICKUP,
    DELIVERY,
}
