/*
 * Holds one notification channel's identity and text, with badge and auto-cancel defaulting on.
 */
package net.dorletia.app.zetacore.push

data class ZTNotificationChannel(
    val id: String,
    val name: String,
    val description: String,
    val showBadge: Boolean = true,
    val autoCancel: Boolean = true,
    val notificationSound: Int? = null
)
