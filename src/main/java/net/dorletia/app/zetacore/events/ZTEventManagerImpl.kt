/*
 * Singleton that forwards app lifecycle, custom, location, push, communication-tracker and
 * screen-view events to a ZTEventUseCase, running each call as a coroutine in the component scope.
 * init must run before any tracking call, because it is the only place the use case and scope are
 * assigned. Every tracking method is gated on isEnabled(). resetManagerStatus controls whether a
 * later init rebuilds that state.
 */
package net.dorletia.app.zetacore.events

import android.content.Context
import kotlinx.coroutines.launch
import net.dorletia.app.zetacore.common.ZTComponent
import net.dorletia.app.zetacore.database.ZTEventType

internal object ZTEventManagerImpl : ZTComponent(), ZTAutoEventTrack, EventManager {
    //Variables
    private var isInitialized = false
    /**
     * Assigned only in init; reading it before init runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var eventUseCase : ZTEventUseCase

    /**
     * The isInitialized guard makes repeat calls no-ops, so the first context's use case and scope
     * are kept and later contexts are ignored.
     */
    internal fun init(context: Context) {
        if (!isInitialized) {
            eventUseCase = ZTEventFactory.provideEventUseCase(context)
            ztComponentScope = ZTEventFactory.provideEventScope()
            isInitialized = true
        }
    }

    override fun appOpenFirstTime() {
        ztComponentScope.launch {
            // isEnabled is read when the coroutine runs, not when the method is called, so a
            // change in between decides whether the event is sent; the other launch-first methods
            // behave the same.
            if (isEnabled()) {
                eventUseCase.appInstalled()
            }
        }
    }

    override fun appActive() {
        ztComponentScope.launch {
            if (isEnabled()) {
                eventUseCase.appOpened()
            }
        }
    }

    override fun appInactive() {
        ztComponentScope.launch {
            if (isEnabled()) {
                eventUseCase.appClosed()
            }
        }
    }

    override fun send(eventName: String, properties: Map<String, Any>) {
        ztComponentScope.launch {
            if (isEnabled()) {
                eventUseCase.sendEvent(eventName = eventName, properties = properties)
            }
        }
    }

    override fun trackLocation(latitude: Double, longitude: Double, isForeground: Boolean) {
        ztComponentScope.launch {
            if (isEnabled()) {
                eventUseCase.setLocation(
                    latitude = latitude,
                    longitude = longitude,
                    isForeground = isForeground
                )
            }
        }
    }

    /**
     * Differs from send only by passing the communication tracker type and a fixed tag.
     */
    override fun trackPushEvent(eventName: String, properties: Map<String, Any>) {
        ztComponentScope.launch {
            if (isEnabled()) {
                // Push events always carry the fixed tag "push_event".
                eventUseCase.sendEvent(
                    eventName = eventName,
                    properties = properties,
                    type = ZTEventType.COMMUNICATION_TRACKER_EVENT,
                    tag = "push_event"
                )
            }
        }
    }

    override fun trackCommunicationTrackerEvent(
        eventName: String,
        properties: Map<String, Any>,
        tag: String
    ) {
        // Unlike the other tracking methods, this checks isEnabled at call time, before launching.
        if (isEnabled()) {
            ztComponentScope.launch {
                eventUseCase.sendEvent(
                    eventName = eventName,
                    properties = properties,
                    type = ZTEventType.COMMUNICATION_TRACKER_EVENT,
                    tag = tag
                )
            }
        }
    }

    /**
     * Nullable deeplink and properties are passed through unchanged.
     */
    override fun trackScreenName(screenName: String, deeplink: String?, properties: Map<String, Any>?) {
        ztComponentScope.launch {
            if (isEnabled()) {
                eventUseCase.setAppViewedName(
                    screenName = screenName,
                    deeplink = deeplink,
                    properties = properties
                )
            }
        }
    }

    /**
     * Passing false lets the next init rebuild the use case and scope; passing true makes init
     * skip them.
     */
    internal fun resetManagerStatus(status: Boolean) {
        isInitialized = status
    }

}
