package com.calsadex.feature.notifications.provider

import android.content.Context
import com.calsadex.domain.repositorycontract.PushNotificationsSdkIntegration
import com.calsadex.feature.notifications.channel.NotificationChannels
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Sets up push at process start: the notification channels, then every integration in the set.
 */
@Singleton
class PushNotificationInitializer @Inject constructor(
    @ApplicationContext private val context: Context,
    private val integrations: Set<@JvmSuppressWildcards PushNotificationsSdkIntegration>,
) {

    // The integrations read preferences and the session from the back end, so they start off the
    // main thread, and for the life of the process, which no screen's scope matches.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun initialize() {
        NotificationChannels.create(context)
        integrations.forEach { integration ->
            scope.launch {
                // One integration failing to start must not keep the others from starting.
                try {
                    integration.initialize()
                } catch (e: Exception) {
                    Timber.e(e, "Push integration %s failed to initialize", integration.integrationId)
                }
            }
        }
    }
}
