package com.calsadex.lib.analytic.core

/**
 * Base of the app's analytics loggers. Each feature logger names its events and attributes and
 * sends them through these helpers, so every event has the same shape whatever screen logs it.
 *
 * [description] says what the logger covers; it is only documentation for whoever reads the code
 * or a debugger. [sink] defaults to the log outlets, so loggers built without injection (such as
 * `OclRewardsAnalyticLogger`) behave like the injected ones.
 */
abstract class AnalyticLogger(
    val description: String,
    private val sink: AnalyticEventSink = LogAnalyticEventSink,
) {

    protected fun logPageView(pageName: String, otherAttributes: Map<String, String> = emptyMap()) {
        send(AnalyticEventType.PageView, pageName, otherAttributes)
    }

    protected fun logClick(clickName: String, otherAttributes: Map<String, String> = emptyMap()) {
        send(AnalyticEventType.Click, clickName, otherAttributes)
    }

    protected fun logViewComponent(
        componentName: String,
        componentType: String,
        otherAttributes: Map<String, String> = emptyMap(),
    ) {
        send(AnalyticEventType.ViewComponent, componentName, mapOf("component_type" to componentType) + otherAttributes)
    }

    /** [state] is the outcome of the action, such as "success" or "failure". */
    protected fun logAction(actionName: String, state: String, otherAttributes: Map<String, String> = emptyMap()) {
        send(AnalyticEventType.Action, actionName, mapOf("state" to state) + otherAttributes)
    }

    protected fun logError(errorName: String, otherAttributes: Map<String, String> = emptyMap()) {
        send(AnalyticEventType.Error, errorName, otherAttributes)
    }

    protected fun logCustom(eventName: String, otherAttributes: Map<String, String> = emptyMap()) {
        send(AnalyticEventType.Custom, eventName, otherAttributes)
    }

    private fun send(type: AnalyticEventType, name: String, attributes: Map<String, String>) {
        sink.send(AnalyticEvent(type = type, name = name, attributes = attributes))
    }
}

/**
 * Turns the loosely typed parameters some callers pass (numbers, flags, nulls) into string
 * attributes. A null value is left out rather than sent as the text "null".
 */
internal fun Map<String, Any?>.toAttributes(): Map<String, String> =
    mapNotNull { (key, value) -> value?.let { key to it.toString() } }.toMap()
