/*
 * Status strings for message delivery, opening and clicking, and notification taps and dismissals.
 */
package net.dorletia.app.zetacore.constants

object ZTEventValues {

    const val MESSAGE_DELIVERED = "delivered"
    const val MESSAGE_OPENED = "opened"
    const val MESSAGE_CLICK = "clicked"
    const val NOTIFICATION_TAP = "tapped"
    const val NOTIFICATION_DISMISS = "dismissed"
}
