/*
 * Shared library constants: SDK init messages, request retry and expiry limits, event pool size
 * and sync interval, error texts, platform, permission and network labels, and a placeholder for
 * unavailable values.
 */
package net.dorletia.app.zetacore.constants

internal object ZTLibConstants {
    const val APP_ENV_TYPE = "app_env_type"

    const val SDK_INITIALIZE_SUCCESS = "SDK initialized successfully"
    const val SDK_INITIALIZE_FAILED = "SDK initialization failed"
    const val REQUEST_MAX_RETRY_COUNT = 5
    const val EVENT_POOL_MAX_COUNT = 30

    // time for event sync refresh (30 seconds)
    const val EVENT_SYNC_TIME_REFRESH = 30000L
    /**
     * Sentinel value of -1 marking a request as deleted.
     */
    const val DELETED_REQUEST = -1

    // expiry time for event - 5 * 24 * 60 * 60 * 1000 (Milli Seconds)
    const val REQUEST_MAX_EXPIRY_TIME = 5 * 86400000L

    /**
     * Pool size limit for communication-tracker items, above the event pool's 30.
     */
    const val COMMUNICATION_TRACKER_POOL_MAX_COUNT = 100

    // List of error messages
    const val DATA_PARSING_ERROR = "Data parsing error"
    const val GENERIC_ERROR = "Something went wrong"

    // Platform
    const val PLATFORM = "Android"

    // Permission
    const val PERMISSION_DENIED = "not_authorized"
    const val PERMISSION_GRANTED = "authorized"

    //Network
    const val NETWORK_CELLULAR = "mobile_data"
    const val NETWORK_WIFI = "wifi"
    const val NETWORK_NOT_AVAILABLE = "no_network"

    /**
     * Label used when the network operator can't be determined.
     */
    const val NETWORK_OPERATOR_UNKNOWN = "unknown"

    const val NOT_AVAILABLE = "not_available"

    const val APP_INSTANCE_ID = "app_instance_id"
}
