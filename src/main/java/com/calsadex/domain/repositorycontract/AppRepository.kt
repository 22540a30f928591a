package com.calsadex.domain.repositorycontract

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.app.MetadataDomain

/** The merchant's app configuration and the back end's feature switches. */
interface AppRepository {

    /** Served from memory after the first success unless [forceNetwork] asks for a new copy. */
    suspend fun getAppMetadata(forceNetwork: Boolean = false): Outcome<MetadataDomain>

    /** The dynamic values set for this consumer, by name, as the configuration gives them. */
    suspend fun getDynamicValues(): Outcome<Map<String, String>>
}
