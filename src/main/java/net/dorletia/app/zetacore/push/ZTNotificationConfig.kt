/*
 * Pairs the required channel with optional icon and color; app launch defaults on.
 */
package net.dorletia.app.zetacore.push

data class ZTNotificationConfig(
    val smallIcon: Int? = null,
    val color: Int? = null,
    val enableAppLaunch: Boolean = true,
    val notificationChannel: ZTNotificationChannel
)
