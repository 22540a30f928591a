/*
 * Connects Firebase Cloud Messaging callbacks to the SDK. Both paths pass the application context
 * rather than the service itself.
 */
package net.dorletia.app.zetacore.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import net.dorletia.app.zetacore.ZetaClient
import net.dorletia.app.zetacore.logger.ZTLogger

/**
 * Receives new push tokens and incoming push messages and hands them to the SDK.
 */

class ZTPushService : FirebaseMessagingService() {
    /**
     * Called when the token changes. The SDK is updated before the token is logged.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        ZetaClient.updatePushToken(applicationContext, token)
        ZTLogger.log(message = "Push notification token:$token")
    }

    /**
     * Logging comes before handling, so the payload is recorded even if ZTPush.handleMessage
     * throws.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        ZTLogger.log(message = "Push Message:${message.data}")
        ZTPush.handleMessage(applicationContext, message)
    }
}
