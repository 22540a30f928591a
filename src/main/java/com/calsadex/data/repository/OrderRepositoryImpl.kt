/*
 * Loads orders from ConsumerApi, the service built on the Retrofit instance qualified
 * RetrofitWithJwt, and maps each returned order to an OrderDomain inside one apiCaller call tagged
 * ApiName.Orders.
 */
package com.calsadex.data.repository

import com.brarilio.android.core.Outcome
import com.calsadex.data.network.service.ConsumerApi
import com.calsadex.domain.model.order.OrderDomain
import com.calsadex.domain.repositorycontract.OrderRepository
import com.calsadex.lib.analytic.commonlogger.ApiName
import javax.inject.Inject

class OrderRepositoryImpl @Inject constructor(
    private val consumerApi: ConsumerApi,
    private val apiCaller: ApiCaller,
) : OrderRepository {

    override suspend fun getOrders(): Outcome<List<OrderDomain>> =
        apiCaller.call(ApiName.Orders) { consumerApi.getOrders().orders.map { it.toDomain() } }
}
