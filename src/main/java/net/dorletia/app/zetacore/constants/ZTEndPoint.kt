package net.dorletia.app.zetacore.constants

import net.dorletia.app.zetacore.network.ZTRegion

internal object ZTEndPoint {

    /**
     * Base URLs end with '/' and so does this prefix, so no separators are needed. For example,
     * siteId "s1" gives base + "ver2/s1/activities/batch".
     */
    internal const val VERSION_2 = "ver2/"

    /**
     * Every URL getter reads this, so calling one before init throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var region: ZTRegion

    /**
     * Initialize the endpoint configuration with the specified region.
     *
     * @param region Region used to select the region-specific URLs
     */
    fun init(region: ZTRegion) {
        this.region = region
    }

    /**
     * Constructs and returns the base URL used for all network requests.
     * The URL is determined by the current region (US or EU).
     *
     * @return The complete base URL for the current region
     */
    internal fun getBaseUrl(): String {
        // This when has no else, so a new ZTRegion value must be added here and in the tracker
        // lookup below.
        return when (region) {
            ZTRegion.US -> "https://api-us.example/"
            ZTRegion.EU -> "https://api-eu.example/"
        }
    }

    /**
     * Tracker requests use their own host for each region, apart from getBaseUrl.
     */
    internal fun getCommunicationTrackerBaseUrl() = when (region) {
        ZTRegion.US -> "https://tracker-us.example/"
        ZTRegion.EU -> "https://tracker-eu.example/"
    }

    // URL for oauth/jwt endpoint
    fun getAuthUrl() = getBaseUrl() + "oauth/jwt"

    // URL for bsin endpoint
    fun getBsinUrl(siteId: String) = getBaseUrl() + VERSION_2 + siteId + "/subscribers/mobile_identify"

    // URL for event endpoint
    fun getEventUrl(siteId: String) = getBaseUrl() + VERSION_2 + siteId + "/activities/batch"

    // URL for push tracker endpoint
    fun getPushTrackedUrl() = getCommunicationTrackerBaseUrl() + "native_push/message_events"

    // URL for error log endpoint
    fun reportErrorLogInBatch() = getBaseUrl() + "v1/mobile/error_log/batch"

    // URL for In App message endpoint
    fun getInAppMessageUrl() = getBaseUrl() + "v1/mobile/messages/search"
}
