package net.dorletia.app.zetacore.constants

/**
 * Object containing constants for various event keys used throughout the Zeta SDK.
 */
internal object ZTEventKeys {
    // User & Session Data
    const val CATEGORY = "category"
    /**
     * This differs from MESSAGE_ID ("zt_message_id" vs "message_id"), so use the key the payload
     * carries.
     */
    const val KEY_MESSAGE_ID = "zt_message_id"
    const val KEY_CHANNEL = "channel"
    const val TIME_STAMP = "timestamp"
    const val URL = "url"
    const val ZT_INAPP_MESSAGE = "zt_inapp_message"
    const val ACTION_IDENTIFIER = "action_identifier"

    // App Lifecycle & Page Navigation
    const val CATEGORY_IS_FOREGROUND = "is_foreground"

    // Attribution & Messaging
    const val MESSAGE_ACTION = "message_action"

    // Link Handling
    const val DEEPLINK = "deeplink"

    // Push Notifications
    const val CLICK_ACTION = "zt_click_action"
    const val MESSAGE_ID = "message_id"
    const val MESSAGE_URL = "message_url"
    const val MESSAGE_URL_TYPE = "message_url_type"
}
