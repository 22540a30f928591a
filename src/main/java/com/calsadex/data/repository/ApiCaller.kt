package com.calsadex.data.repository

import com.brarilio.android.core.Outcome
import com.calsadex.lib.analytic.commonlogger.ApiName
import com.calsadex.lib.analytic.commonlogger.ErrorName
import com.calsadex.lib.analytic.commonlogger.ErrorReport
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs a back-end call for a repository and turns its result into an [Outcome]. Failures are
 * logged once through [ErrorReport], which also turns an error body into a NetworkApiException
 * carrying the HTTP code; a failure (HTTP error, no connection, a body that does not parse, an
 * empty body where one is expected) comes back as Outcome.Failure. Cancellation still cancels.
 */
class ApiCaller @Inject constructor(
    private val errorReport: ErrorReport,
) {
    suspend fun <T> call(apiName: ApiName, block: suspend () -> T): Outcome<T> =
        try {
            Outcome.Success(errorReport.reportError(ErrorName.ApiRequest, apiName, block))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Outcome.Failure(e)
        }
}
