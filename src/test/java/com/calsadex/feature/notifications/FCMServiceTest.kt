package com.calsadex.feature.notifications

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.calsadex.feature.StorefrontTestBackEnd
import com.calsadex.feature.notifications.service.FCMService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The push path as FCM drives it: FCMService hands a message and a new token to the app's push
 * integrations, here the messaging SDK's, which posts SDK messages and reports them to its
 * stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class FCMServiceTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    private val notifications by lazy { shadowOf(context.getSystemService(NotificationManager::class.java)) }
    private lateinit var backEnd: StorefrontTestBackEnd
    private lateinit var zeta: ZetaTestSupport
    private lateinit var service: FCMService

    @Before
    fun setUp() {
        backEnd = StorefrontTestBackEnd()
        zeta = ZetaTestSupport(context, backEnd)
        val integration = zeta.integration()
        // The SDK serves opted-in users only: signed in, with notifications allowed and on (a new
        // consumer's preference). Then what PushNotificationInitializer does at the app's start.
        val sessionId = backEnd.servers.storefront().createLoginSession("ann@example.com", "Ann")
        runBlocking {
            backEnd.users.signIn(sessionId)
            integration.initialize()
        }
        zeta.awaitBsin()
        service = FCMService().apply { integrations = setOf(integration) }
    }

    @After
    fun tearDown() = backEnd.stop()

    @Test
    fun sdkPushIsPostedAndReportedWhileAnotherPushIsLeftAlone() {
        service.onMessageReceived(
            remoteMessage(
                "com.zmp.android.message_id" to "msg-1",
                "com.zmp.android.title" to "Your order is ready",
                "com.zmp.android.body" to "Pick it up at the counter",
            ),
        )

        val notification = zeta.await { notifications.allNotifications.firstOrNull() }
        assertEquals("Your order is ready", notification.extras.getString(Notification.EXTRA_TITLE))
        zeta.await {
            backEnd.servers.zeta().trackerEvents().firstOrNull {
                it.get("event").asString == "delivered" && it.toString().contains("msg-1")
            }
        }

        service.onMessageReceived(remoteMessage("promo" to "two for one"))
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun newTokenReachesTheSdk() {
        service.onNewToken("fcm-token-2")

        zeta.await {
            backEnd.servers.zeta().exchanges().firstOrNull {
                it.accepted() && it.path().endsWith("mobile_identify") && it.body().toString().contains("fcm-token-2")
            }
        }
    }

    private fun remoteMessage(vararg data: Pair<String, String>) =
        RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build()
}
