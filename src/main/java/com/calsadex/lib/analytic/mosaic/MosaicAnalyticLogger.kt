package com.calsadex.lib.analytic.mosaic

import com.brarilio.android.sdui.actions.component.BasicLoggingAction
import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.AnalyticLogger
import com.calsadex.lib.analytic.core.PageContextProvider
import com.calsadex.lib.analytic.core.withPage
import javax.inject.Inject

/**
 * Logs the analytics events that server-driven pages carry as [BasicLoggingAction]s: the page
 * names the event and its properties, the app only forwards them.
 */
interface MosaicAnalyticLogger {
    fun handleBasicLoggingAction(action: BasicLoggingAction)
}

internal class MosaicAnalyticLoggerImpl @Inject constructor(
    sink: AnalyticEventSink,
    private val pageContextProvider: PageContextProvider,
) : AnalyticLogger("Events sent by server-driven pages", sink), MosaicAnalyticLogger {

    override fun handleBasicLoggingAction(action: BasicLoggingAction) {
        logCustom(action.data.eventName, pageContextProvider.withPage(action.data.properties))
    }
}
