/*
 * Holds the push module's constants: a public channel name and media type names, plus
 * module-internal payload keys and a Google Play services package name with a minimum version.
 */
package net.dorletia.app.zetacore.push

object ZTPushConstants {

    /**
     * Public compile-time constant, so code outside the module can use it.
     */
    const val CHANNEL_NAME = "push-notification"

    /**
     * These keys are visible only inside this module. A string lookup matches only when the sender
     * uses exactly the same key.
     */
    internal object PayLoadKey {
        internal const val ACTION_LIST = "com.zmp.android.actions"
        internal const val ICON = "com.zmp.android.icon"
        internal const val SOUND = "com.zmp.android.sound"
        internal const val MEDIA_URL = "com.zmp.android.media_url"
        internal const val MEDIA_EXTENSION = "com.zmp.android.media_extension"
        internal const val MESSAGE_ID = "com.zmp.android.message_id"
        internal const val DEEP_LINK = "com.zmp.android.deeplink"
        internal const val CLICK_ACTION = "com.zmp.android.click_action"
        internal const val EXTRA = "com.zmp.android.extra"
        internal const val PRIORITY = "com.zmp.android.notification_priority"
        internal const val MEDIA_TYPE = "com.zmp.android.media_type"
        internal const val TAG = "com.zmp.android.tag"
        internal const val COLOR = "com.zmp.android.color"
        internal const val COUNT = "com.zmp.android.notification_count"
        internal const val VISIBILITY = "com.zmp.android.visibility"
        internal const val LOCAL_NOTIFICATION_ID = "com.zmp.android.push.LOCAL_ID"
        internal const val BODY = "com.zmp.android.body"
        internal const val TITLE = "com.zmp.android.title"
        internal const val IMAGE = "com.zmp.android.image"
        internal const val STICKY = "com.zmp.android.sticky"
        internal const val COLLAPSE = "com.zmp.android.collapse"

        /**
         * Unlike the keys above, these names have no namespace prefix.
         */
        internal const val ACTION_NAME = "action_title"
        internal const val ACTION_DESCRIPTION = "action_description"
        internal const val ACTION_VALUE = "action_value"
        internal const val ACTION_IS_FORE_GROUND = "action_is_foreground"
        internal const val ACTION_ICON = "action_icon"
    }

    /**
     * This object is public, so code outside the module can compare against these media type
     * names.
     */
    object NotificationMedia {
        const val TEXT = "text"
        const val AUDIO = "audio"
        const val VIDEO = "video"
        const val GIF = "gif"
        const val IMAGE = "image"
    }

    internal const val GOOGLE_PLAY_SERVICE_PACKAGE = "com.google.android.gms"
    /**
     * The underscores are digit separators only, and the value is sixteen million.
     */
    internal const val MINIMUM_GPS_VERSION = 16_000_000

}
