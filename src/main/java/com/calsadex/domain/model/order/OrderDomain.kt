package com.calsadex.domain.model.order

/**
 * An order the consumer placed. [status] is the tracker's step as the back end reports it
 * (RECEIVED, PREPARING, READY, COMPLETED); [placedAtEpochSeconds] is when checkout placed it.
 */
data class OrderDomain(
    val orderId: String,
    val storeId: String = "",
    val placedAtEpochSeconds: Long = 0,
    val status: String = "",
)
