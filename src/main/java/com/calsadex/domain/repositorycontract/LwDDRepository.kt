package com.calsadex.domain.repositorycontract

import com.brarilio.android.core.Outcome

/**
 * What the app remembers while the user is away on the external login (LwDD) page: where the login
 * started and the trace id that ties the round trip together in logs.
 */
interface LwDDRepository {

    suspend fun setSource(source: String?, returnToSource: Boolean): Outcome<Unit>

    /** The trace id of the current round trip, made on first use. */
    suspend fun getTraceId(): Outcome<String>
}
