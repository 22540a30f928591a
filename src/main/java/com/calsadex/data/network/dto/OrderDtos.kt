/*
 * Decodes the order history response and maps each order to its domain model.
 */
package com.calsadex.data.network.dto

import com.calsadex.domain.model.order.OrderDomain
import kotlinx.serialization.Serializable

@Serializable
class OrdersDto(val orders: List<OrderDto> = emptyList())

@Serializable
class OrderDto(
    val orderId: String,
    val storeId: String = "",
    val placedAt: Long = 0,
    val status: String = "",
) {
    /**
     * placedAt becomes placedAtEpochSeconds, 0 when absent; status stays plain text.
     */
    fun toDomain() = OrderDomain(
        orderId = orderId,
        storeId = storeId,
        placedAtEpochSeconds = placedAt,
        status = status,
    )
}
