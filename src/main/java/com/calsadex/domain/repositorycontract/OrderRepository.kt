package com.calsadex.domain.repositorycontract

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.order.OrderDomain

/** The orders the consumer placed through checkout. */
interface OrderRepository {
    /** Most recent first. */
    suspend fun getOrders(): Outcome<List<OrderDomain>>
}
