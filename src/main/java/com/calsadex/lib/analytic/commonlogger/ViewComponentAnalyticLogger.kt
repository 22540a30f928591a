/*
 * Logs that a component came into view: the event is named by its ViewComponentName, carries the
 * ComponentType as component_type and the view type as view_type, and gets page_url when a page is
 * known.
 */
package com.calsadex.lib.analytic.commonlogger

import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.AnalyticLogger
import com.calsadex.lib.analytic.core.PageContextProvider
import com.calsadex.lib.analytic.core.withPage
import javax.inject.Inject

/** Logs that a section or component of a screen came into view. */
interface ViewComponentAnalyticLogger {
    fun logViewComponentEvent(
        viewComponentName: ViewComponentName,
        componentType: ComponentType,
        viewTypeName: ViewTypeName = ViewTypeName.Load,
        additionalProperties: Map<String, String> = emptyMap(),
    )
}

internal class ViewComponentAnalyticLoggerImpl @Inject constructor(
    sink: AnalyticEventSink,
    private val pageContextProvider: PageContextProvider,
) : AnalyticLogger("Components shown on any screen", sink), ViewComponentAnalyticLogger {

    override fun logViewComponentEvent(
        viewComponentName: ViewComponentName,
        componentType: ComponentType,
        viewTypeName: ViewTypeName,
        additionalProperties: Map<String, String>,
    ) {
        // Extras come after view_type, so a caller's own "view_type" key replaces it; for example,
        // Load with no extras gives {view_type=Load}.
        val attributes = mapOf("view_type" to viewTypeName.name) + additionalProperties
        // The base helper puts component_type in front of these attributes, so an extra named
        // "component_type" would replace the enum's name.
        logViewComponent(viewComponentName.name, componentType.name, pageContextProvider.withPage(attributes))
    }
}
