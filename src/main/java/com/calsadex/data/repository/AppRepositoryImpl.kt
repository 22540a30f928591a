/*
 * Serves the app metadata, cached in memory after the first successful fetch, and the map of
 * dynamic values, each wrapped in an Outcome by ApiCaller.
 */
package com.calsadex.data.repository

import com.brarilio.android.core.Outcome
import com.calsadex.data.network.service.ConsumerApi
import com.calsadex.data.network.service.PublicApi
import com.calsadex.domain.model.app.MetadataDomain
import com.calsadex.domain.repositorycontract.AppRepository
import com.calsadex.lib.analytic.commonlogger.ApiName
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppRepositoryImpl @Inject constructor(
    private val publicApi: PublicApi,
    private val consumerApi: ConsumerApi,
    private val apiCaller: ApiCaller,
) : AppRepository {

    // The metadata changes only with a new merchant configuration, and many screens read it at
    // start, so one copy is kept for the process.
    @Volatile
    private var metadata: MetadataDomain? = null

    override suspend fun getAppMetadata(forceNetwork: Boolean): Outcome<MetadataDomain> {
        // The cached copy is returned unless forceNetwork is set; a failed fetch leaves the
        // earlier copy in place, and two calls made before the first one finishes both go to the
        // network.
        metadata?.takeIf { !forceNetwork }?.let { return Outcome.Success(it) }
        return apiCaller.call(ApiName.Metadata) { publicApi.getMetadata().toDomain() }
            .onSuccess { metadata = it }
    }

    override suspend fun getDynamicValues(): Outcome<Map<String, String>> =
        apiCaller.call(ApiName.DynamicValues) {
            // Keeps every key and replaces each value with its content.
            consumerApi.getDynamicValues().values.mapValues { (_, value) -> value.content }
        }
}
