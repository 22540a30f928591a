/*
 * Loads the items offered for reordering from ConsumerApi and maps each to a ReorderItemDomain.
 * apiCaller runs the call under ApiName.ReorderItems and returns its Outcome.
 */
package com.calsadex.data.repository

import com.brarilio.android.core.Outcome
import com.calsadex.data.network.service.ConsumerApi
import com.calsadex.domain.model.reorder.ReorderItemDomain
import com.calsadex.domain.repositorycontract.ReorderRepository
import com.calsadex.lib.analytic.commonlogger.ApiName
import javax.inject.Inject

class ReorderRepositoryImpl @Inject constructor(
    private val consumerApi: ConsumerApi,
    private val apiCaller: ApiCaller,
) : ReorderRepository {

    override suspend fun getReorderItems(): Outcome<List<ReorderItemDomain>> =
        apiCaller.call(ApiName.ReorderItems) { consumerApi.getReorderItems().items.map { it.toDomain() } }
}
