package com.calsadex.lib.analytic.commonlogger

import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.AnalyticLogger
import com.calsadex.lib.analytic.core.PageContextProvider
import com.calsadex.lib.analytic.core.toAttributes
import com.calsadex.lib.analytic.core.withPage
import javax.inject.Inject

/** Logs that a page or sheet was shown. */
interface PageViewAnalyticLogger {
    /**
     * [storeId] and [consumerId] are sent as "store_id" and "consumer_id" when given.
     * [customParameters] take any value and are sent as their text.
     */
    fun logViewPageEvent(
        viewPageName: ViewPageName,
        storeId: String? = null,
        properties: Map<String, String> = emptyMap(),
        consumerId: String? = null,
        customParameters: Map<String, Any?> = emptyMap(),
    )
}

internal class PageViewAnalyticLoggerImpl @Inject constructor(
    sink: AnalyticEventSink,
    private val pageContextProvider: PageContextProvider,
) : AnalyticLogger("Pages and sheets shown", sink), PageViewAnalyticLogger {

    override fun logViewPageEvent(
        viewPageName: ViewPageName,
        storeId: String?,
        properties: Map<String, String>,
        consumerId: String?,
        customParameters: Map<String, Any?>,
    ) {
        // Explicit properties win over the ids when both name the same key.
        val ids = mapOf("store_id" to storeId, "consumer_id" to consumerId).toAttributes()
        val attributes = ids + properties + customParameters.toAttributes()
        logPageView(viewPageName.name, pageContextProvider.withPage(attributes))
    }
}
