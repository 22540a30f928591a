/*
 * Drives LocationAccessContent inside a bare ComponentActivity under Robolectric, with the view
 * model built by hand over StoreBackEnd's users and navigator. The test presses the share button,
 * checks that fine location is requested, and answers with a grant. It then reads the outcome from
 * the back end's user and from the navigator's last action. The servers start in setUp before
 * StoreBackEnd is built, and the isInitialized check keeps tearDown from throwing when setUp
 * failed before assigning them.
 */
package com.calsadex.feature.locationaccess

import android.Manifest
import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.brarilio.android.core.Outcome
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.storepicker.StoreBackEnd
import com.calsadex.feature.locationaccess.presentation.LocationAccessContent
import com.calsadex.feature.locationaccess.presentation.LocationAccessViewModel
import com.calsadex.lib.navigation.StorePickerDestination
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.StubServers

/**
 * The location access screen asks for the location permission, and whatever the answer (or a
 * skip) the step is recorded and the store picker comes next.
 */
@RunWith(RobolectricTestRunner::class)
class LocationAccessTest {

    /**
     * An empty compose rule lets the test set content on its own activity instead of one the rule
     * creates.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    private lateinit var servers: StubServers
    private lateinit var backEnd: StoreBackEnd

    @Before
    fun setUp() {
        servers = StubServers.start(StubServers.DEFAULT_PORT)
        backEnd = StoreBackEnd(ApplicationProvider.getApplicationContext<Application>())
    }

    @After
    fun tearDown() {
        if (::servers.isInitialized) servers.stop()
    }

    @Test
    fun sharingAsksForThePermissionAndTheAnswerMovesOnToTheStorePicker() = runBlocking {
        val viewModel = LocationAccessViewModel(backEnd.users, backEnd.navigator)
        // setup() takes the activity through create, start and resume, so setContent can attach
        // and the screen can launch its permission request.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { PrismTheme { LocationAccessContent(viewModel) } }
        composeRule.onNodeWithText("Find stores near you").assertExists()

        composeRule.onNodeWithTag("LocationAccessShareButton").performClick()
        composeRule.waitForIdle()
        // Robolectric records the request instead of showing a system dialog, and
        // lastRequestedPermission is the most recent one.
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)

        // The system dialog answers: granted.
        shadowOf(activity).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Granting alone does not call back into the activity, so the result is delivered by hand
        // with the request's own code so that it reaches the launcher that asked.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0, 0))
        // Work started by the answer may pass between threads, so the main looper is drained
        // thirty times with a 50 ms pause each, about 1.5 s in all, rather than just once.
        repeat(30) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        assertTrue((backEnd.users.getUser(forceNetwork = true) as Outcome.Success).result.hasSetLocationPermissions)
        // navActions holds the last action emitted, and its destination must be the store picker's
        // route.
        assertEquals(StorePickerDestination.route, backEnd.navigator.navActions.value?.destination)
    }
}
