package net.dorletia.app.zetacore

import kotlinx.coroutines.runBlocking
import net.dorletia.app.zetacore.datastore.ZTAndroidDataDataStoreManager
import net.dorletia.app.zetacore.network.ZTOptInStatus
import net.dorletia.app.zetacore.user.ZTUserManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZetaClientOptInTest {

    private val env = ZetaTestEnvironment()

    @Before
    fun setUp() = env.start()

    @After
    fun tearDown() = env.stop()

    @Test
    fun optInStoresTheStatusAndKeepsTheBsinTheServerHandsOut() {
        // A user who declined tracking on an earlier run. (On a first run the SDK would also wipe
        // its stored data in the background, which an opt-in made meanwhile would race with.)
        runBlocking {
            ZTAndroidDataDataStoreManager.init(env.context)
            ZTAndroidDataDataStoreManager.storeOptInStatus(ZTOptInStatus.OPT_OUT)
        }
        env.initializeSdk(optIn = false)
        env.await { !ZTUserManagerImpl.isEnabled() }

        ZetaClient.optInForTracking("user-1")

        env.await { optInStatus() == ZTOptInStatus.OPT_IN }
        val serverBsin = env.await { env.server.bsinForUid("user-1") }
        val storedBsin = env.await { runBlocking { ZetaClient.user.getCachedBsin() }.takeIf { it == serverBsin } }
        assertEquals(serverBsin, storedBsin)
    }

    private fun optInStatus() = runBlocking { ZTAndroidDataDataStoreManager.getOptInStatus() }
}
