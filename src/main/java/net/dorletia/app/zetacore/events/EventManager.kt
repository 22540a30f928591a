/*
 * Declares the event-sending contract: generic events, tagged communication-tracker events, push
 * events and screen views, where screen views may omit deeplink and properties.
 */
package net.dorletia.app.zetacore.events

interface EventManager {
    fun send(
        eventName: String,
        properties: Map<String, Any>
    )

    fun trackCommunicationTrackerEvent(
        eventName: String,
        properties: Map<String, Any>,
        tag: String
    )

    fun trackPushEvent(
        eventName: String,
        properties: Map<String, Any>
    )

    fun trackScreenName(
        screenName: String,
        deeplink: String? = null,
        properties: Map<String, Any>? = null
    )
}
