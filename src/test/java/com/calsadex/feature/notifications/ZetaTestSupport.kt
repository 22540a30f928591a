package com.calsadex.feature.notifications

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.calsadex.core.StorefrontDv
import com.calsadex.data.repository.NotificationsPreferencesRepositoryImpl
import com.calsadex.domain.usecase.notifications.GetDevicePushTokenUseCase
import com.calsadex.domain.usecase.notifications.IsNotificationsPermissionGrantedUseCase
import com.calsadex.domain.usecase.session.GetSavedSessionIdUseCase
import com.calsadex.domain.usecase.user.GetUserUseCase
import com.calsadex.feature.StorefrontTestBackEnd
import com.calsadex.feature.notifications.zeta.ZetaPushNotificationsSdkIntegration
import kotlinx.coroutines.runBlocking
import net.dorletia.app.zetacore.ZetaClient
import net.dorletia.app.zetacore.ZetaTestEnvironment
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** The messaging SDK's integration as Hilt builds it, over [backEnd], with its work runnable. */
internal class ZetaTestSupport(
    private val context: Context,
    private val backEnd: StorefrontTestBackEnd,
) {

    init {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build(),
        )
    }

    fun integration(): ZetaPushNotificationsSdkIntegration =
        ZetaPushNotificationsSdkIntegration(
            context,
            GetUserUseCase(backEnd.users),
            GetSavedSessionIdUseCase(backEnd.users),
            IsNotificationsPermissionGrantedUseCase(context),
            NotificationsPreferencesRepositoryImpl(backEnd.consumerApi, backEnd.apiCaller),
            GetDevicePushTokenUseCase(),
            // The flag's default is off; a run with the SDK holds it on, as an E2E run does.
            DynamicValues().apply { override(StorefrontDv.Integration.sfAndroidZetaPushNotifications, true) },
        )

    /**
     * The integration as PushNotificationInitializer starts it at the app's start, for a user the
     * SDK serves: signed in, with notifications allowed and on (a new consumer's preference). It
     * returns once the SDK has the subscriber's BSIN.
     */
    fun signedInIntegration(): ZetaPushNotificationsSdkIntegration {
        val integration = integration()
        val sessionId = backEnd.servers.storefront().createLoginSession("ann@example.com", "Ann")
        runBlocking {
            backEnd.users.signIn(sessionId)
            integration.initialize()
        }
        awaitBsin()
        return integration
    }

    /**
     * Waits for the subscriber's BSIN, which the SDK fetches once its auth is in and the user is
     * opted in, holding the sync work back meanwhile: a run without the BSIN retries, and its
     * backoff outlasts [await].
     */
    fun awaitBsin() {
        val end = System.currentTimeMillis() + 20_000
        while (runBlocking { ZetaClient.user.getBsin() }.isEmpty()) {
            if (System.currentTimeMillis() > end) fail("no BSIN within 20 s")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** Runs the main looper and the SDK's queued sync work until [probe] gives a value. */
    fun <T : Any> await(probe: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            releaseSyncWork()
            probe()?.let { return it }
            Thread.sleep(50)
        }
        // What the SDK's stand-in received is the first thing to read when a condition is not met.
        val seen = backEnd.servers.zeta().exchanges().joinToString("\n") { "${it.status()} ${it.path()} ${it.body()} -> ${it.response()}" }
        fail("condition not met within 20 s; the SDK's server received:\n$seen")
        throw AssertionError()
    }

    // The SDK's two sync works wait for a connection and a delay; this releases the queued ones,
    // off the main thread as the SDK's own tests do.
    private fun releaseSyncWork() = ZetaTestEnvironment().releaseSyncWork()
}
