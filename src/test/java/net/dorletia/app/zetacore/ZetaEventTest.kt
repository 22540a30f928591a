/*
 * Checks that an event sent through ZetaClient.event reaches the server as an activity for the
 * test site, with its properties. It also checks that delivery runs through the SYNC_EVENT_WORK
 * unique work, which env.await releases on each poll.
 */
package net.dorletia.app.zetacore

import kotlinx.coroutines.runBlocking
import net.dorletia.app.zetacore.network.ZTRequestManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZetaEventTest {

    private val env = ZetaTestEnvironment()

    @Before
    fun setUp() = env.start()

    @After
    fun tearDown() = env.stop()

    @Test
    fun sentEventReachesTheServerThroughTheEventWork() {
        env.initializeSdk()
        // Events wait for the subscriber's BSIN, which the app's first start fetches.
        runBlocking { ZetaClient.user.getBsin() }

        // The event is queued, not sent at once, and the queued work goes out only when await
        // releases it.
        ZetaClient.event.send("order_placed", mapOf("order_id" to "A-17"))

        val activity = env.await {
            env.server.activities(ZetaTestEnvironment.SITE_ID).firstOrNull { it.string("event") == "order_placed" }
        }
        assertEquals("A-17", activity.string("properties.order_id"))
        // A SUCCEEDED run of the unique work shows the send happened through WorkManager and not
        // by another path.
        assertTrue(env.await { env.workSucceeded(ZTRequestManager.SYNC_EVENT_WORK) })
    }
}
