/*
 * Feeds FCM data payloads to ZTPush.handleMessage and checks the results through Robolectric's
 * NotificationManager shadow and the server's tracker events. For an SDK message, it checks the
 * posted notification, a "delivered" event, and a "clicked" event when an action button's intent
 * is sent. It also checks that the notification goes away after the click. Payloads without the
 * SDK's keys must be refused and must post nothing.
 */
package net.dorletia.app.zetacore

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import net.dorletia.app.zetacore.push.ZTPush
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZTPushTest {

    private val env = ZetaTestEnvironment()
    /**
     * lazy defers fetching the NotificationManager shadow until a test first reads it.
     */
    private val notifications by lazy {
        shadowOf(env.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    }

    @Before
    fun setUp() = env.start()

    @After
    fun tearDown() = env.stop()

    @Test
    fun sdkPushIsPostedAndItsDeliveryAndActionClickAreTracked() {
        env.initializeSdk()
        // Events wait for the subscriber's BSIN, which the app's first start fetches.
        runBlocking { ZetaClient.user.getBsin() }

        // The payload uses the SDK's data keys, with the action buttons given as a JSON array.
        // Each action_value becomes the identifier that is reported when that button is clicked.
        val handled = ZTPush.handleMessage(
            env.context,
            remoteMessage(
                "com.zmp.android.message_id" to "msg-1",
                "com.zmp.android.title" to "Your order is ready",
                "com.zmp.android.body" to "Pick it up at the counter",
                "com.zmp.android.actions" to
                    """[{"action_title":"Track","action_value":"track_order","action_is_foreground":false},""" +
                    """{"action_title":"Call","action_value":"call_store","action_is_foreground":false}]""",
            ),
        )

        assertTrue(handled)
        // The notification is posted asynchronously, so the test waits for it rather than reading
        // it at once.
        val notification = env.await { notifications.allNotifications.firstOrNull() }
        assertEquals("Your order is ready", notification.extras.getString(Notification.EXTRA_TITLE))
        env.await { trackerEvent("delivered") }

        // The first action button's broadcast, as the system sends it when the button is tapped;
        // each button reports its own action.
        notification.actions[0].actionIntent.send()

        // A click is a separate tracker event, carrying the tapped button's action_value under
        // zt_click_action.
        val click = env.await { trackerEvent("clicked") }
        assertEquals("track_order", click.string("properties.zt_click_action.action_identifier"))
        // The notification is dismissed after the action click, so the manager's list becomes
        // empty.
        assertTrue(env.await { notifications.allNotifications.isEmpty() })
    }

    @Test
    fun emptyOrForeignPayloadIsRefused() {
        // An empty data map has none of the SDK's keys, so handleMessage returns false.
        assertFalse(ZTPush.handleMessage(env.context, remoteMessage()))
        // A title without a body or a message id is not an SDK message.
        assertFalse(ZTPush.handleMessage(env.context, remoteMessage("com.zmp.android.title" to "Hello")))
        assertTrue(notifications.allNotifications.isEmpty())
    }

    /**
     * Matching on message id "msg-1" keeps events of other messages from satisfying the check.
     */
    private fun trackerEvent(name: String) = env.server.trackerEvents().firstOrNull {
        it.string("event") == name && it.string("properties.zt_message_id.message_id") == "msg-1"
    }

    /**
     * Only the data map matters to the SDK here; the sender address just satisfies the builder.
     */
    private fun remoteMessage(vararg data: Pair<String, String>) =
        RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build()
}
