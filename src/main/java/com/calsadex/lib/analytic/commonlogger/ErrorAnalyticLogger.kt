/*
 * Turns an ErrorDetail into one error event named after its ErrorName, with the detail's fields as
 * snake_case attributes and the current page added before the event reaches the sink.
 */
package com.calsadex.lib.analytic.commonlogger

import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.AnalyticLogger
import com.calsadex.lib.analytic.core.PageContextProvider
import com.calsadex.lib.analytic.core.toAttributes
import com.calsadex.lib.analytic.core.withPage
import javax.inject.Inject

/** Logs errors the user ran into: failed calls (through [ErrorReport]) and content that could not be shown. */
interface ErrorAnalyticLogger {
    fun logErrorDetail(errorDetail: ErrorDetail)
}

internal class ErrorAnalyticLoggerImpl @Inject constructor(
    sink: AnalyticEventSink,
    private val pageContextProvider: PageContextProvider,
) : AnalyticLogger("Errors shown to or hit by the user", sink), ErrorAnalyticLogger {

    override fun logErrorDetail(errorDetail: ErrorDetail) {
        // Enum fields go by name; a null apiName, errorCode, type or errorData leaves its key out
        // instead of sending "null", while error_type and error_message are always present.
        val attributes = mapOf(
            "error_type" to errorDetail.errorType.name,
            "api_name" to errorDetail.apiName?.name,
            "error_code" to errorDetail.errorCode,
            "error_message" to errorDetail.errorMessage,
            "type" to errorDetail.type,
            "error_data" to errorDetail.errorData,
        ).toAttributes()
        // page_url is added last, so it is only missing when no page has been set yet.
        logError(errorDetail.errorName.name, pageContextProvider.withPage(attributes))
    }
}
