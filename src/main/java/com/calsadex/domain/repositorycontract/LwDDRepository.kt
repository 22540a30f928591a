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

    /** The route the login started from, as [setSource] stored it; empty when none was stored. */
    suspend fun getSource(): Outcome<String>

    suspend fun getReturnToSource(): Outcome<Boolean>

    /** Set when the user closed the external login without signing in, so the account tab leaves. */
    suspend fun setCanceled(canceled: Boolean): Outcome<Unit>

    suspend fun isCanceled(): Outcome<Boolean>

    /** The cookies of the login callback page, kept for later pages of the same site; null clears. */
    suspend fun setWebSessionCookies(cookies: String?): Outcome<Unit>
}
