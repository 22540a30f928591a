package com.calsadex.feature.notifications.channel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.calsadex.feature.notifications.R

/**
 * The app's notification channels, one per importance its resources name. The default channel
 * has the id the messaging SDK posts to when it is given no channel, so the SDK's pushes appear
 * under the app's own name for it rather than the SDK's.
 */
object NotificationChannels {

    const val DEFAULT_CHANNEL_ID = "default"
    const val HIGH_CHANNEL_ID = "high_importance"
    const val LOW_CHANNEL_ID = "low_importance"

    /** Creating a channel that exists only renames it, so this runs at every start. */
    fun create(context: Context) {
        // Channels exist only from API 26; earlier versions post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        listOf(
            NotificationChannel(
                DEFAULT_CHANNEL_ID,
                context.getString(R.string.channel_importance_default),
                NotificationManager.IMPORTANCE_DEFAULT,
            ),
            NotificationChannel(
                HIGH_CHANNEL_ID,
                context.getString(R.string.channel_importance_high),
                NotificationManager.IMPORTANCE_HIGH,
            ),
            NotificationChannel(
                LOW_CHANNEL_ID,
                context.getString(R.string.channel_importance_low),
                NotificationManager.IMPORTANCE_LOW,
            ),
        ).forEach(manager::createNotificationChannel)
    }
}
