/*
 * Logs app-wide analytics through the base AnalyticLogger and its sink. A bottom-bar tap becomes a
 * click event that carries the tapped route. App open and app close become actions whose result is
 * always "success".
 */
package com.brarilio.calsadex.main.analytic

import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.AnalyticLogger
import com.calsadex.lib.analytic.core.PageContextProvider
import com.calsadex.lib.analytic.core.withPage
import javax.inject.Inject

/** Logs the app-wide events that belong to no single screen: opening and closing, tab taps. */
class GeneralAnalyticLogger @Inject constructor(
    sink: AnalyticEventSink,
    private val pageContextProvider: PageContextProvider,
) : AnalyticLogger("App open and close, bottom bar taps", sink) {

    fun tapNavigationItem(route: String) {
        logClick("tap_navigation_item", pageContextProvider.withPage(mapOf("route" to route)))
    }

    fun actionAppOpen() {
        // Open and close log the same fixed result, so only the action name tells them apart.
        logAction("app_open", "success")
    }

    fun actionAppClose() {
        logAction("app_close", "success")
    }
}
