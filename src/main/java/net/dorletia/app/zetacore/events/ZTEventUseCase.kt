/*
 * Contract for the app-level event logic: sendEvent carries name, properties, type and tag, and
 * the lifecycle, location and screen-view calls are all suspending.
 */
package net.dorletia.app.zetacore.events

import net.dorletia.app.zetacore.database.ZTEventType

interface ZTEventUseCase {
    /**
     * Callers that omit tag get "custom_event" and type EVENT.
     */
    suspend fun sendEvent(
        eventName: String,
        properties: Map<String, Any>,
        type: ZTEventType = ZTEventType.EVENT,
        tag: String = "custom_event"
    )

    suspend fun appInstalled()
    suspend fun appOpened()
    suspend fun appClose()
    suspend fun appClosed()
    suspend fun setLocation(latitude: Double, longitude: Double, isForeground: Boolean)
    suspend fun setAppViewedName(
        screenName: String,
        deeplink: String? = null,
        properties: Map<String, Any>? = null
    )
}
