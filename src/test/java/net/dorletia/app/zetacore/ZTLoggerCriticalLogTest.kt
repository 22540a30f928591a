/*
 * Checks that a CRITICAL log sent through ZTLogger reaches the server's error-log endpoint. It
 * also checks that the SDK maps errorId, tag and message onto the error_id, error_code and
 * error_message fields of message_details.
 */
package net.dorletia.app.zetacore

import net.dorletia.app.zetacore.logger.ZTLogLevel
import net.dorletia.app.zetacore.logger.ZTLogger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZTLoggerCriticalLogTest {

    private val env = ZetaTestEnvironment()

    @Before
    fun setUp() = env.start()

    @After
    fun tearDown() = env.stop()

    @Test
    fun criticalLogReachesTheErrorLogEndpoint() {
        env.initializeSdk()

        ZTLogger.log(ZTLogLevel.CRITICAL, tag = "checkout", message = "Payment sheet did not open", errorId = "E-42")

        // firstOrNull yields null until the server has recorded an error log, so await keeps
        // polling.
        val log = env.await { env.server.errorLogs().firstOrNull() }
        assertEquals("E-42", log.string("message_details.error_id"))
        assertEquals("checkout", log.string("message_details.error_code"))
        assertEquals("Payment sheet did not open", log.string("message_details.error_message"))
    }
}
