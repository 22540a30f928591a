/*
 * For each event, the trace id is fetched first, and the event then goes to the sink as an Action
 * event with its own attributes plus trace_id. The injected constructor fixes the sink to
 * LogAnalyticEventSink, while the internal one lets another be supplied.
 */
package com.calsadex.domain.usecase.lwdd

import com.calsadex.lib.analytic.core.AnalyticEvent
import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.AnalyticEventType
import com.calsadex.lib.analytic.core.LogAnalyticEventSink
import javax.inject.Inject

/** Logs the steps of the external (LwDD) login, with the trace id that ties them together. */
class LogLwDDAnalyticUseCase internal constructor(
    private val getLwDDTraceIdUseCase: GetLwDDTraceIdUseCase,
    private val sink: AnalyticEventSink,
) {

    @Inject
    constructor(getLwDDTraceIdUseCase: GetLwDDTraceIdUseCase) : this(getLwDDTraceIdUseCase, LogAnalyticEventSink)

    suspend operator fun invoke(event: LwDDEvent) {
        // A failed lookup does not stop the logging: trace_id is then sent as an empty string.
        val traceId = getLwDDTraceIdUseCase().getOrNull().orEmpty()
        // trace_id is added last, so it would replace an attribute with the same key;
        // LwDDLoginFailure sends message and trace_id.
        sink.send(AnalyticEvent(AnalyticEventType.Action, event.name, event.attributes + ("trace_id" to traceId)))
    }

    sealed class LwDDEvent(
        val name: String,
        val attributes: Map<String, String> = emptyMap(),
    ) {
        data object LwDDButtonView : LwDDEvent("lwdd_button_view")

        data object LwDDButtonClick : LwDDEvent("lwdd_button_click")

        data object LwDDLoginWebViewView : LwDDEvent("lwdd_login_webview_view")

        data class LwDDLoginFailure(val message: String) : LwDDEvent("lwdd_login_failure", mapOf("message" to message))
    }
}
