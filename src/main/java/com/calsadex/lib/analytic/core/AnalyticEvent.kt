package com.calsadex.lib.analytic.core

/**
 * One analytics event as every logger of the app sends it: what kind of event it is, its name and
 * its attributes, all as strings so any sink can write them unchanged.
 */
data class AnalyticEvent(
    val type: AnalyticEventType,
    val name: String,
    val attributes: Map<String, String> = emptyMap(),
)

/** The kinds of event the loggers send; the sink writes [wireName] as the event's type. */
enum class AnalyticEventType(val wireName: String) {
    PageView("page_view"),
    Click("click"),
    ViewComponent("view_component"),
    Action("action"),
    Error("error"),
    Custom("custom"),
}
