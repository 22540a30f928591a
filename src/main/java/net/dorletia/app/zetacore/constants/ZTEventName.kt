package net.dorletia.app.zetacore.constants

/**
 * Object containing the names of events related to the Zeta SDK.
 */
internal object ZTEventName {
    /**
     * The constant names differ from the sent values, e.g. APP_FIRST_OPEN is sent as
     * "app_installed".
     */
    const val APP_FIRST_OPEN = "app_installed"
    const val APP_ACTIVE = "app_opened"
    const val APP_INACTIVE = "app_closed"
    const val APP_TERMINATE = "app_terminated"
    const val CUSTOM_EVENT = "custom_event"
    const val PUSH_EVENT = "push_event"
    const val IN_APP_EVENT = "in_app_event"

    const val SCREEN_NAME = "app_viewed"

    // Location Tracking
    const val LOCATION = "location"
    const val LOCATION_LATITUDE = "latitude"
    const val LOCATION_LONGITUDE = "longitude"
    /**
     * Same string as ZTEventKeys.CATEGORY_IS_FOREGROUND.
     */
    const val LOCATION_FOREGROUND = "is_foreground"
}
