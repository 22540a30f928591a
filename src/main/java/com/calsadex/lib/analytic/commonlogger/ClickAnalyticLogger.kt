package com.calsadex.lib.analytic.commonlogger

import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.AnalyticLogger
import com.calsadex.lib.analytic.core.PageContextProvider
import com.calsadex.lib.analytic.core.toAttributes
import com.calsadex.lib.analytic.core.withPage
import javax.inject.Inject

/** Logs the user's taps and scrolls. */
interface ClickAnalyticLogger {
    /**
     * [additionalProperties] are string attributes; [customParameters] take any value (numbers,
     * flags) and are sent as their text. Both end up in the same attribute map.
     */
    fun logClickEvent(
        clickName: ClickName,
        additionalProperties: Map<String, String>? = null,
        customParameters: Map<String, Any?> = emptyMap(),
    )
}

internal class ClickAnalyticLoggerImpl @Inject constructor(
    sink: AnalyticEventSink,
    private val pageContextProvider: PageContextProvider,
) : AnalyticLogger("Clicks and scrolls on any screen", sink), ClickAnalyticLogger {

    override fun logClickEvent(
        clickName: ClickName,
        additionalProperties: Map<String, String>?,
        customParameters: Map<String, Any?>,
    ) {
        val attributes = additionalProperties.orEmpty() + customParameters.toAttributes()
        logClick(clickName.name, pageContextProvider.withPage(attributes))
    }
}
