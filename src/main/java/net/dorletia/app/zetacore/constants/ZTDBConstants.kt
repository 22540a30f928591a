/*
 * Tag strings for stored operations: session clearing, user and device updates, and custom events.
 */
package net.dorletia.app.zetacore.constants

object ZTDBConstants {
    internal const val OP_CLEAR_TAG = "session_clear"
    internal const val OP_USER_UPDATE = "user_update"
    internal const val OP_DEVICE_UPDATE = "device_update"
    internal const val CUSTOM_EVENT = "custom_event"
}
