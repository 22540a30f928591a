package com.calsadex.domain.repositorycontract

import com.google.firebase.messaging.RemoteMessage

/**
 * A push or in-app messaging SDK joined to the app. The app keeps a set of them (each binds itself
 * into the set) and hands each the same events: start, consent changes, a new FCM token and the
 * messages FCM delivers.
 */
interface PushNotificationsSdkIntegration {

    /** Names the integration in logs. */
    val integrationId: String

    suspend fun initialize()

    suspend fun optInForPush(crmUserId: String)

    suspend fun optOutForPush()

    suspend fun onTokenUpdated(token: String)

    /** True when the message was this SDK's and it handled it, so no other integration shows it. */
    suspend fun handleMessage(remoteMessage: RemoteMessage): Boolean
}
