/*
 * Checks saving notification preferences over StorefrontTestBackEnd. One test makes the first save
 * fail, expects a retry sheet, and expects the retry to store the choice. The other opts a user
 * out, grants the permission, and expects both the opt-in on the back end and the user's email
 * known to the SDK's server. Each test gets a fresh back end, a ZetaTestSupport that sets
 * WorkManager to run synchronously, and a repository the tests read to check what was saved.
 */
package com.calsadex.feature.notifications

import android.Manifest
import android.app.Application
import android.content.ComponentName
import androidx.test.core.app.ApplicationProvider
import com.brarilio.android.core.Outcome
import com.calsadex.data.repository.NotificationsPreferencesRepositoryImpl
import com.calsadex.domain.model.notifications.NotificationsPreferencesDomain
import com.calsadex.domain.repositorycontract.NotificationsPreferencesRepository
import com.calsadex.domain.usecase.notifications.IsNotificationsPermissionGrantedUseCase
import com.calsadex.domain.usecase.user.GetUserUseCase
import com.calsadex.feature.StorefrontTestBackEnd
import com.calsadex.feature.notifications.presentation.ManageNotificationsViewModel
import com.calsadex.feature.notifications.presentation.NotificationPermissionViewModel
import com.calsadex.feature.notifications.usecase.SetNotificationsEnabledUseCase
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.PreviousDestination
import com.google.firebase.provider.FirebaseInitProvider
import java.io.IOException
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsPreferencesTest {

    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var backEnd: StorefrontTestBackEnd
    private lateinit var zeta: ZetaTestSupport
    private lateinit var preferences: NotificationsPreferencesRepository

    @Before
    fun setUp() {
        backEnd = StorefrontTestBackEnd()
        zeta = ZetaTestSupport(context, backEnd)
        // The code under test receives this repository or a wrapper over it, and the integration
        // builds another over the same consumerApi and apiCaller, so reads here see what they
        // saved.
        preferences = NotificationsPreferencesRepositoryImpl(backEnd.consumerApi, backEnd.apiCaller)
    }

    @After
    fun tearDown() = backEnd.stop()

    @Test
    fun aFailedSaveRaisesTheRetrySheetAndRetrySavesTheChoice() {
        // The back end refuses the first save, as when the connection drops.
        var refusals = 1
        val flaky = object : NotificationsPreferencesRepository by preferences {
            // The parameter named preferences hides the test's field inside this override, which
            // is why the call below reaches the field through this@NotificationsPreferencesTest.
            override suspend fun updateNotificationsPreferences(
                preferences: NotificationsPreferencesDomain,
            ): Outcome<NotificationsPreferencesDomain> =
                if (refusals-- > 0) {
                    Outcome.Failure(IOException("connection reset"))
                } else {
                    this@NotificationsPreferencesTest.preferences.updateNotificationsPreferences(preferences)
                }
        }
        val viewModel = ManageNotificationsViewModel(flaky, IsNotificationsPermissionGrantedUseCase(context), Navigator())
        // takeIf turns each state still loading into null, so await keeps idling until the first
        // load ends, or fails after 20 s.
        zeta.await { viewModel.uiState.value.takeIf { !it.isLoading } }
        // A new consumer starts with notifications on.
        assertTrue(viewModel.uiState.value.allNotificationsEnabled)

        viewModel.onToggleAllNotifications(false)
        // The failed save must leave the toggle on, so the screen shows no choice the back end did
        // not take.
        val failed = zeta.await { viewModel.uiState.value.takeIf { it.showRetrySheet } }
        assertTrue(failed.allNotificationsEnabled)

        viewModel.onClickRetry()
        val saved = zeta.await { viewModel.uiState.value.takeIf { !it.allNotificationsEnabled && !it.showRetrySheet } }
        assertFalse(saved.allNotificationsEnabled)
        // The read goes through the unwrapped repository, so a value held only in the view model's
        // state cannot pass; a failed read gives null, which fails against false.
        assertEquals(false, runBlocking { preferences.getNotificationsPreferences() }.getOrNull()?.allNotificationsEnabled)
    }

    @Test
    fun grantingThePermissionOptsTheUserInAndTheSdkIdentifiesThemByEmail() {
        // Android makes the default FirebaseApp, from which the SDK asks the push token, through
        // the manifest's FirebaseInitProvider at process start; Robolectric runs no providers.
        val info = context.packageManager.getProviderInfo(ComponentName(context, FirebaseInitProvider::class.java), 0)
        // setupContentProvider creates the provider under the authority the manifest registers and
        // runs its onCreate.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, info.authority)
        val integration = zeta.integration()
        val sessionId = backEnd.servers.storefront().createLoginSession("ann@example.com", "Ann")
        // The app starts its integrations off the main thread, where the push token is reported.
        val start = thread { runBlocking { backEnd.users.signIn(sessionId); integration.initialize() } }
        // Polls until the start thread has ended, idling the main looper between checks instead of
        // joining the thread.
        zeta.await { true.takeIf { !start.isAlive } }
        // The preference starts off here, so only the permission result can turn it on for the
        // final check.
        runBlocking { preferences.updateNotificationsPreferences(NotificationsPreferencesDomain(allNotificationsEnabled = false)) }

        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The use case gets the integration initialized above as its one SDK integration.
        val setEnabled = SetNotificationsEnabledUseCase(preferences, setOf(integration), GetUserUseCase(backEnd.users))
        NotificationPermissionViewModel(setEnabled, IsNotificationsPermissionGrantedUseCase(context), Navigator())
            .onPermissionResult(isGranted = true)

        // Waits until the SDK's server holds a BSIN for the email used as uid; on timeout await
        // lists the requests that server received.
        zeta.await { backEnd.servers.zeta().bsinForUid("ann@example.com") }
        assertEquals(true, runBlocking { preferences.getNotificationsPreferences() }.getOrNull()?.allNotificationsEnabled)
    }
}
