package com.calsadex.feature.notifications.service

import com.calsadex.domain.repositorycontract.PushNotificationsSdkIntegration
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Receives what FCM delivers and hands it on to the push integrations. FCM calls both methods on
 * its own worker thread and may stop the service as soon as they return, so they block until the
 * integrations are done.
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class FCMService : Hilt_FCMService() {

    @Inject
    lateinit var integrations: Set<@JvmSuppressWildcards PushNotificationsSdkIntegration>

    override fun onNewToken(token: String) {
        runBlocking {
            integrations.forEach { integration ->
                try {
                    integration.onTokenUpdated(token)
                } catch (e: Exception) {
                    Timber.e(e, "Push integration %s failed to take the new token", integration.integrationId)
                }
            }
        }
    }

    /**
     * The first integration that claims the message shows it; the others are not asked, so one
     * message never becomes two notifications. A message no integration claims is left alone.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val handledBy = runBlocking {
            integrations.firstOrNull { integration ->
                try {
                    integration.handleMessage(message)
                } catch (e: Exception) {
                    Timber.e(e, "Push integration %s failed on a message", integration.integrationId)
                    false
                }
            }
        }
        Timber.d("FCM message %s handled by %s", message.messageId, handledBy?.integrationId)
    }
}
