/*
 * Hands a new token straight to a hand-built FCMService and waits until the Zeta server records an
 * accepted mobile_identify exchange carrying it. The back end is built when JUnit instantiates the
 * class for the test and is stopped in tearDown.
 */
package com.calsadex.feature.notifications

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.calsadex.feature.StorefrontTestBackEnd
import com.calsadex.feature.notifications.service.FCMService
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A new FCM token handed to FCMService reaches the messaging SDK's stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FCMServiceTokenTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    private val backEnd = StorefrontTestBackEnd()
    private val zeta = ZetaTestSupport(context, backEnd)

    @After
    fun tearDown() = backEnd.stop()

    @Test
    fun newTokenReachesTheSdk() {
        FCMService().apply { integrations = setOf(zeta.signedInIntegration()) }.onNewToken("fcm-token-2")

        zeta.await {
            // The body is matched as text, so the token has to appear in it verbatim.
            backEnd.servers.zeta().exchanges().firstOrNull {
                it.accepted() && it.path().endsWith("mobile_identify") && it.body().toString().contains("fcm-token-2")
            }
        }
    }
}
