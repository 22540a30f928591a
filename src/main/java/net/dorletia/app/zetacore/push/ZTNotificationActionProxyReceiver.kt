/*
 * Handles taps on notification action buttons. It records the tap through ZTPush and removes the
 * notification when auto-cancel applies. It then passes the notification info to the app's
 * background callback.
 */
package net.dorletia.app.zetacore.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import net.dorletia.app.zetacore.ZetaClient

class ZTNotificationActionProxyReceiver : BroadcastReceiver() {
    override fun onReceive(applicationContext: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        ZTPush.getNotificationInfo(intent)?.run notificationInfo@{
            val autoCancel = ZTPush.notificationConfiguration?.notificationChannel?.autoCancel
                ?: true
            // If the client is not yet initialized, tracking waits until initialization from the
            // stored configuration finishes; with a null context the tap is not tracked.
            if (!ZetaClient.isInitialized()) {
                applicationContext?.run {
                    ZetaClient.initializeWithStoredConfiguration(
                        this,
                        { ZTPush.trackEvent(this@notificationInfo) }
                    )
                }
            } else {
                ZTPush.trackEvent(this)
            }

            if (autoCancel && applicationContext != null) {
                ZTPush.removeNotification(applicationContext, localNotificationId, tag)
            }

            ZTPush.onBackGroundActionCallBack?.invoke(this)
        }
    }
}
