/*
 * Builds analytics events and hands them to the repository for sending. Each public entry point
 * reads bsin and uid from the data store and the site id from ZTAuthManager, merges shared
 * properties from prepareEventMap with device details from getDeviceData, and wraps them in
 * ZTEventData stamped with the current time. Two fields hold state across calls: the screen name
 * from setAppViewedName and the location from setLocation. Once set, both are attached to every
 * later event of any kind, so events sent before those calls carry neither.
 */
package net.dorletia.app.zetacore.events

import android.content.Context
import net.dorletia.app.zetacore.auth.ZTAuthManager
import net.dorletia.app.zetacore.common.ZTDeviceUtil
import net.dorletia.app.zetacore.common.ZTSystem
import net.dorletia.app.zetacore.database.ZTEventType
import net.dorletia.app.zetacore.datastore.ZTAndroidDataStore
import net.dorletia.app.zetacore.events.model.ZTEventData
import net.dorletia.app.zetacore.network.ZTRequestManager
import net.dorletia.app.zetacore.user.ZTUserManagerImpl

public class ZTEventUseCaseImpl(
    private val context: Context,
    private val repository: ZTEventRepository,
    private val dataStore: ZTAndroidDataStore,
) : ZTEventUseCase {

    /**
     * Null until setAppViewedName runs; after that, prepareEventMap adds it to every event as
     * zt_screen_name.
     */
    private var appViewedName: String? = null

    @Volatile
    private var locationDetails: MutableMap<String, Any> = mutableMapOf()

    override suspend fun appInstalled() {
        // The flag is stored only after the send returns, so if sendAppLifeCycleEvents throws, the
        // next call tries app_installed again.
        val isFirstEvent = dataStore.isFirstEventSend()
        if (isFirstEvent) {
            return
        }

        val eventType = "app_installed"
        sendAppLifeCycleEvents(eventType)
        dataStore.storeFirstEvent(true)
    }

    override suspend fun appOpened() {
        val eventType = "app_opened"
        sendAppLifeCycleEvents(eventType)
    }

    override suspend fun appClosed() {
        val eventType = "app_closed"
        sendAppLifeCycleEvents(eventType)
    }

    override suspend fun appClose() {
        val eventType = "app_terminated"
        sendAppLifeCycleEvents(eventType)
    }

    override suspend fun setAppViewedName(screenName: String, deeplink: String?, properties: Map<String, Any>?) {
        appViewedName = screenName
        val eventName = "app_viewed"
        val bsin = dataStore.getBsin()
        val uid = dataStore.getUid()
        val siteId = ZTAuthManager.getSiteId()
        val eventProperties = mutableMapOf<String, Any>()
        // Caller properties are merged inside prepareEventMap after the computed keys, so a caller
        // key such as zt_screen_name wins.
        eventProperties.putAll(prepareEventMap(deeplink, properties))
        val deviceDetails = getDeviceData()
        val eventData = ZTEventData(
            bsin = bsin,
            event = eventName,
            properties = eventProperties,
            deviceDetails = deviceDetails,
            timestamp = ZTSystem.currentTimeMillis()
        )
        repository.sendEvent(siteId = siteId, bsin = bsin, uid = uid, event = eventData, tag = eventName)
    }

    override suspend fun setLocation(latitude: Double, longitude: Double, isForeground: Boolean) {
        // Replaced whole so all three keys always come from the same call.
        locationDetails = mutableMapOf<String, Any>(
            "latitude" to latitude,
            "longitude" to longitude,
            "is_foreground" to isForeground,
        )
    }

    override suspend fun sendEvent(eventName: String, properties: Map<String, Any>, type: ZTEventType, tag: String) {
        val siteId = ZTAuthManager.getSiteId()
        val bsin = dataStore.getBsin()

        val eventProperties = mutableMapOf<String, Any>()
        eventProperties.putAll(properties)
        // Unlike setAppViewedName, the computed keys go in after the caller's, so a caller value
        // for zt_site_id or zt_event_create_time is overwritten.
        eventProperties.putAll(prepareEventMap())

        val deviceDetails = getDeviceData()
        val eventData = ZTEventData(
            bsin = bsin,
            event = eventName,
            properties = eventProperties,
            deviceDetails = deviceDetails,
            timestamp = ZTSystem.currentTimeMillis(),
        )

        // This check runs after the event is built, so an empty name still reads device details
        // and the data store but sends nothing.
        if (eventName.isEmpty()) {
            return
        }

        val uid = dataStore.getUid()

        // Only this path passes type; lifecycle and app_viewed sends use the repository's default
        // for it.
        repository.sendEvent(
            siteId = siteId,
            bsin = bsin,
            uid = uid,
            event = eventData,
            tag = tag,
            type = type
        )
    }

    private suspend fun getDeviceData(): MutableMap<String, String> {
        val deviceDetails = ZTDeviceUtil.getDeviceDetails(context)
        val aaId = dataStore.getAdvertisementId()
        val appInstanceId = ZTUserManagerImpl.getAppInstanceId()
        deviceDetails["app_instance_id"] = appInstanceId
        deviceDetails["app_env_type"] = ZTRequestManager.environment.value

        // An empty advertising id leaves the maid key out rather than sending a blank value.
        if (aaId.isNotEmpty()) {
            deviceDetails["maid"] = aaId
        }
        return deviceDetails
    }


    /**
     * Shared by the four lifecycle methods; the event name also serves as the repository tag.
     */
    private suspend fun sendAppLifeCycleEvents(lifeCycleEventName: String) {
        val bsin = dataStore.getBsin()
        val uid = dataStore.getUid()
        val siteId = ZTAuthManager.getSiteId()
        val properties = mutableMapOf<String, Any>()
        properties.putAll(prepareEventMap())
        val deviceDetails = getDeviceData()
        val eventData = ZTEventData(
            bsin = bsin,
            event = lifeCycleEventName,
            properties = properties,
            deviceDetails = deviceDetails,
            timestamp = ZTSystem.currentTimeMillis()
        )
        repository.sendEvent(siteId = siteId, bsin = bsin, uid = uid, event = eventData, tag = lifeCycleEventName)
    }

    private suspend fun prepareEventMap(deeplink: String? = null, properties: Map<String, Any>? = null): Map<String, Any> {
        val timeNow = ZTSystem.currentTimeMillis()
        val siteId = ZTAuthManager.getSiteId()
        val eventProperties = mutableMapOf<String, Any>()
        eventProperties["zt_site_id"] = siteId
        eventProperties["zt_event_create_time"] = ZTDeviceUtil.formatDateToIso(timeNow)
        appViewedName?.let { screenName -> eventProperties["zt_screen_name"] = screenName }
        // Reading the field once means the emptiness check and the put see the same map even if
        // setLocation replaces it meanwhile.
        val location = locationDetails
        if (location.isNotEmpty()) {
            eventProperties["zt_location"] = location
        }
        if (deeplink.isNullOrEmpty().not()) {
            // The check above rules out null, so the !! cannot throw here.
            eventProperties["deeplink"] = deeplink!!
        }
        // Copied last, so a caller key replaces any computed key of the same name.
        properties?.forEach { (key, value) ->
            eventProperties[key] = value
        }
        return eventProperties
    }
}
