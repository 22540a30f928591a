/*
 * Builds FCMService by hand with the single integration from ZetaTestSupport, feeds it
 * RemoteMessages built from data pairs, and reads the results from Robolectric's shadow
 * NotificationManager and the Zeta server's recorded tracker events. Each test gets a fresh
 * StorefrontTestBackEnd in setUp, which tearDown stops.
 */
package com.calsadex.feature.notifications

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.calsadex.feature.StorefrontTestBackEnd
import com.calsadex.feature.notifications.service.FCMService
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The push path as FCM drives it: FCMService hands a message to the app's push integrations,
 * here the messaging SDK's, which posts SDK messages and reports them to its stand-in server.
 * One SDK test a class, as the SDK keeps process-wide state.
 */
@RunWith(RobolectricTestRunner::class)
class FCMServiceTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * The shadow is taken lazily, on first use inside a test, once Robolectric has set up the
     * application.
     */
    private val notifications by lazy { shadowOf(context.getSystemService(NotificationManager::class.java)) }
    private lateinit var backEnd: StorefrontTestBackEnd
    private lateinit var zeta: ZetaTestSupport
    private lateinit var service: FCMService

    @Before
    fun setUp() {
        backEnd = StorefrontTestBackEnd()
        zeta = ZetaTestSupport(context, backEnd)
        // The service is constructed directly, not by the system, so its integrations are assigned
        // here after construction.
        service = FCMService().apply { integrations = setOf(zeta.signedInIntegration()) }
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

        // Posting and reporting finish asynchronously, so both checks wait in zeta.await until the
        // block yields a non-null value.
        val notification = zeta.await { notifications.allNotifications.firstOrNull() }
        assertEquals("Your order is ready", notification.extras.getString(Notification.EXTRA_TITLE))
        zeta.await {
            // The delivered event is tied to this message by finding msg-1 in its JSON text.
            backEnd.servers.zeta().trackerEvents().firstOrNull {
                it.get("event").asString == "delivered" && it.toString().contains("msg-1")
            }
        }

        // This message carries none of the SDK's keys and the count is checked at once, so it must
        // leave only the one notification posted above.
        service.onMessageReceived(remoteMessage("promo" to "two for one"))
        assertEquals(1, notifications.allNotifications.size)
    }

    private fun remoteMessage(vararg data: Pair<String, String>) =
        RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build()
}
