/*
 * Checks that a user update built and submitted through ZetaClient.user reaches the server's
 * mobile_identify endpoint with both names. It also checks that delivery runs through the
 * SYNC_USER_PROPERTY_WORK unique work, which env.await releases on each poll.
 */
package net.dorletia.app.zetacore

import net.dorletia.app.zetacore.network.ZTRequestManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZetaUserUpdateTest {

    private val env = ZetaTestEnvironment()

    @Before
    fun setUp() = env.start()

    @After
    fun tearDown() = env.stop()

    @Test
    fun userUpdateReachesTheServerThroughTheUserPropertyWork() {
        env.initializeSdk()

        ZetaClient.user.builder().setFirstName("Ada").setLastName("Lovelace").submit()

        // The identify path may receive other requests, such as the first BSIN fetch, so the test
        // waits for the one carrying first_name "Ada".
        val update = env.await {
            env.server.received(ZetaTestEnvironment.IDENTIFY_PATH)
                .firstOrNull { it.string("subscriber.first_name") == "Ada" }
        }
        assertEquals("Lovelace", update.string("subscriber.last_name"))
        assertTrue(env.await { env.workSucceeded(ZTRequestManager.SYNC_USER_PROPERTY_WORK) })
    }
}
