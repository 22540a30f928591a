/*
 * Checks the store details view model against the back end that StubServers starts, then the hour
 * arithmetic and wording behind the status line. Each test gets fresh servers and a new
 * StoreBackEnd in setUp, and the view model is built on that back end's repositories. The first
 * test calls the view model, pumps the main looper with settle so network replies reach its state,
 * then pops the dial and map intents that Robolectric recorded. The second calls nextCloseTime,
 * nextOpenTime and the status description use case directly, with no view model.
 */
package com.brarilio.calsadex.features.storedetails

import android.app.Application
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.brarilio.calsadex.features.storedetails.presentation.StoreDetailsViewModel
import com.brarilio.calsadex.features.storedetails.usecase.GetServiceOptionUiModelForDetailsScreenUseCase
import com.brarilio.calsadex.features.storedetails.usecase.GetStoreStatusDescriptionUseCase
import com.brarilio.calsadex.features.storedetails.usecase.nextCloseTime
import com.brarilio.calsadex.features.storedetails.usecase.nextOpenTime
import com.brarilio.calsadex.features.storepicker.StoreBackEnd
import com.calsadex.domain.model.storedetails.AvailabilityWindow
import com.calsadex.domain.model.storedetails.StorefrontDailyHours
import com.calsadex.domain.usecase.app.GetSingleStoreModeUseCase
import com.calsadex.lib.navigation.StorePickerDestination
import java.time.DayOfWeek
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.StubServers

/**
 * Store details: what the view model reads from the stand-in back end, and the dial and map
 * intents; then the rules of the status line under the store's status.
 */
@RunWith(RobolectricTestRunner::class)
class StoreDetailsTest {

    /**
     * The application context serves both the back end's string resources and the shadow that
     * records started activities.
     */
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var servers: StubServers
    private lateinit var backEnd: StoreBackEnd

    @Before
    fun setUp() {
        servers = StubServers.start(StubServers.DEFAULT_PORT)
        backEnd = StoreBackEnd(context)
    }

    @After
    fun tearDown() {
        // The guard keeps a failed server start in setUp from raising a second error here that
        // would hide the first.
        if (::servers.isInitialized) servers.stop()
    }

    @Test
    fun detailsShowHoursPhoneAndAddressAndTheButtonsStartDialAndMapIntents() {
        // The saved-state map supplies the store id the view model reads; the other arguments are
        // the back end's repositories, navigator and string-based use cases.
        val viewModel = StoreDetailsViewModel(
            SavedStateHandle(mapOf("storeId" to "store-harbor", "fromStorePicker" to false)),
            backEnd.stores,
            backEnd.users,
            backEnd.carts,
            GetStoreStatusDescriptionUseCase(backEnd.strings),
            GetServiceOptionUiModelForDetailsScreenUseCase(backEnd.strings),
            GetSingleStoreModeUseCase(backEnd.stores),
            backEnd.navigator,
        )
        // The load runs asynchronously, so the state is read only after settle has let the replies
        // arrive.
        viewModel.updateStoreDetails()
        settle()
        val state = viewModel.uiState.value
        assertFalse(state.hasError)
        assertEquals("Sample Diner Harbor", state.name)
        assertEquals("2500 Harbor Blvd, Springfield, CA 90731", state.displayAddress)
        // Seven entries means one row per day of the week.
        assertEquals(7, state.weeklyHours.size)
        // Delivery and in-store pickup always, then drive-thru, which the harbour store offers.
        assertEquals(listOf("Delivery", "In-store pickup", "Drive-thru"), state.serviceOptions.map { it.text })
        assertTrue(state.statusDescription.isNotEmpty())
        // Three stores: "change store" is offered.
        assertTrue(state.showSecondaryButton)

        viewModel.dialPhoneNumber(context)
        // nextStartedActivity removes and returns the oldest intent Robolectric recorded, so each
        // call here sees only the intent from the click just before it.
        val dial = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The plus sign may be percent-encoded as %2B in the URI string, so it is turned back
        // before comparing.
        assertEquals("tel:+13105550101", dial.data.toString().replace("%2B", "+"))

        viewModel.getMapFromAddress(context)
        val map = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        assertEquals("geo", map.data?.scheme)
        assertTrue(map.data.toString().contains("Harbor"))

        viewModel.goToStorePicker()
        // goToStorePicker only posts a navigation action, which is read back from the navigator's
        // navActions value.
        assertEquals(StorePickerDestination.route, backEnd.navigator.navActions.value?.destination)
    }

    @Test
    fun theStatusLineSaysWhenTheStoreClosesOrOpensAgain() = runBlocking {
        val zone = ZoneId.of("America/Los_Angeles")
        val windows = StorefrontDailyHours(closed = false, asapPickup = listOf(AvailabilityWindow("07:00", "22:00")))
        // Six days share the window 07:00 to 22:00 and Sunday is closed, so a search from late
        // Saturday has to skip a whole day.
        val hours = DayOfWeek.entries.associateWith { if (it == DayOfWeek.SUNDAY) StorefrontDailyHours(closed = true) else windows }
        // Wednesday 10:00: open until 22:00 the same day.
        val wednesday = ZonedDateTime.of(2026, 12, 16, 10, 0, 0, 0, zone)
        // At 10:00 the store is inside the window, so the close time is the same day at 22:00.
        assertEquals(wednesday.withHour(22), hours.nextCloseTime(wednesday))
        // Saturday 23:00: Sunday is closed, so the next opening is Monday 07:00.
        val saturdayNight = ZonedDateTime.of(2026, 12, 19, 23, 0, 0, 0, zone)
        // At 23:00 Saturday's window has ended, so there is no close time to report.
        assertNull(hours.nextCloseTime(saturdayNight))
        assertEquals(ZonedDateTime.of(2026, 12, 21, 7, 0, 0, 0, zone), hours.nextOpenTime(saturdayNight))

        val describe = GetStoreStatusDescriptionUseCase(backEnd.strings)
        // Expected strings differ by the last argument: "US" gives a 12-hour "10:00 PM", while
        // "CA-ON" below gives a 24-hour "07:00".
        val open = describe(true, null, wednesday.withHour(22), null, false, false, true, "US")
        assertEquals("Open · Closes at 10:00 PM", open.getOrNull())
        // Built from the real clock, because "tomorrow" in the wording is judged against the
        // current day.
        val tomorrow = ZonedDateTime.now(zone).plusDays(1).withHour(7).withMinute(0)
        val closed = describe(false, tomorrow, null, null, false, false, true, "CA-ON")
        assertEquals("Closed · Opens tomorrow at 07:00", closed.getOrNull())
        // With no open or close time and a null last argument the description succeeds with an
        // empty string rather than failing.
        assertEquals("", describe(false, null, null, null, false, false, true, null).getOrNull())
    }

    private fun settle() {
        // 40 rounds of idling the main looper and sleeping 50 ms give the OkHttp threads about two
        // seconds to post their replies back to the main thread.
        repeat(40) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        // A last idle runs whatever was posted during the final sleep.
        ShadowLooper.idleMainLooper()
    }
}
