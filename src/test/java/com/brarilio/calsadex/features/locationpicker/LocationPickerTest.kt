/*
 * Drives the location picker's view model end to end. The view model is built from the back end's
 * address, user, store and cart repositories and navigator, plus use cases that read permission,
 * the last known location and geocoder results through Robolectric's shadows. Each test calls view
 * model methods, then waits with settle(), which repeatedly drains the main looper while giving
 * other work time, before it reads uiState or the repositories. Fresh servers, back end and view
 * model are built before every test, and the servers are stopped after it. The last test instead
 * renders the settings sheet composable in a bare activity and compares node bounds.
 */
package com.brarilio.calsadex.features.locationpicker

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.brarilio.android.core.Outcome
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.locationpicker.model.LocationPickerLoadingState
import com.brarilio.calsadex.features.locationpicker.presentation.LocationPickerViewModel
import com.brarilio.calsadex.features.locationpicker.presentation.LocationSettingsBottomSheet
import com.brarilio.calsadex.features.locationpicker.usecase.GetAddressesFromLocationUseCase
import com.brarilio.calsadex.features.locationpicker.usecase.GetCurrentLocationUseCase
import com.brarilio.calsadex.features.locationpicker.usecase.IsLocationPermissionGrantedUseCase
import com.brarilio.calsadex.features.storepicker.StoreBackEnd
import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.lib.navigation.PreviousDestination
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The location picker, with its view model on the real repositories against the stand-in back
 * end and on the platform location service and geocoder as Robolectric shadows them.
 */
@RunWith(RobolectricTestRunner::class)
class LocationPickerTest {

    /**
     * Created empty so it attaches to whatever activity the test builds itself; only the sheet
     * rendering test uses it.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    /**
     * Read at construction, which works because the Robolectric runner has set up the application
     * before the test instance is made.
     */
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * This same manager is handed to GetCurrentLocationUseCase, so the provider and fix set on its
     * shadow are what that use case reads.
     */
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * The current-location test sets this geocoder's answers through its shadow.
     */
    private val geocoder = Geocoder(context, Locale.US)
    private lateinit var servers: StubServers
    private lateinit var backEnd: StoreBackEnd
    private lateinit var viewModel: LocationPickerViewModel

    @Before
    fun setUp() {
        // Starts the servers on the fixed default port before the back end and its repositories
        // are created.
        servers = StubServers.start(StubServers.DEFAULT_PORT)
        backEnd = StoreBackEnd(context)
        // One permission use case is shared: the view model gets it directly and
        // GetCurrentLocationUseCase gets it too, so a grant made on the shadow is seen by both.
        val permission = IsLocationPermissionGrantedUseCase(context)
        viewModel = LocationPickerViewModel(
            backEnd.addresses,
            backEnd.users,
            backEnd.stores,
            backEnd.carts,
            permission,
            GetCurrentLocationUseCase(locationManager, permission),
            GetAddressesFromLocationUseCase(geocoder),
            backEnd.navigator,
        )
    }

    @After
    fun tearDown() {
        // Guarded because start() may have thrown before the field was assigned; touching an
        // unassigned lateinit would throw again and hide that first failure.
        if (::servers.isInitialized) servers.stop()
    }

    @Test
    fun typingListsMatchesAndChoosingOneMakesItTheDefaultAddress() = runBlocking {
        search("oak")
        val matches = viewModel.uiState.value.addresses.addresses
        // Exactly one address in the back end's data matches the query.
        assertEquals(listOf("addr-2"), matches.map { it.addressId })

        // An empty search shows nothing and no error.
        search("")
        assertTrue(viewModel.uiState.value.addresses.addresses.isEmpty())
        // Loading state is back to IDLE rather than left loading or showing an error.
        assertEquals(LocationPickerLoadingState.IDLE, viewModel.uiState.value.loadingState)

        // matches was captured before the empty search, so it still holds the one address to
        // select.
        viewModel.onSelectAddress(matches.single(), false, matches.single().formattedAddress)
        settle()
        val saved = (backEnd.users.getSavedAddresses() as Outcome.Success).result
        // Read back through the users repository: the chosen address must now be the only default
        // one.
        assertEquals(listOf("450 Oak Ave"), saved.filter { it.isDefault }.map { it.streetAddress })
        // Selecting also navigates back to the previous destination.
        assertEquals(PreviousDestination.route, backEnd.navigator.navActions.value?.destination)
    }

    @Test
    fun currentLocationNeedsThePermissionThenOffersTheAddressFoundThere() {
        // No permission has been granted yet, so the tap raises the location settings sheet
        // instead of fetching a location; cancelling dismisses it before the grant.
        viewModel.onClickCurrentLocation()
        assertTrue(viewModel.uiState.value.showLocationSettingsBottomSheet)
        viewModel.onClickCancelLocationSettingsBottomSheet()

        // The grant, an enabled GPS provider and a last known GPS fix are all in place before the
        // second tap.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 34.061
                longitude = -118.239
                time = System.currentTimeMillis()
            },
        )
        // The geocoder answers a reverse lookup with this one address.
        shadowOf(geocoder).setFromLocation(
            listOf(
                Address(Locale.US).apply {
                    subThoroughfare = "450"
                    thoroughfare = "Oak Ave"
                    locality = "Springfield"
                    adminArea = "CA"
                    postalCode = "90012"
                },
            ),
        )
        viewModel.onClickCurrentLocation()
        settle()
        val state = viewModel.uiState.value
        assertTrue(state.isUsingCurrentLocation)
        // Worked example: house number and street join with a space, then come the locality, then
        // the admin area and postal code joined by a space, each part separated by a comma.
        assertEquals("450 Oak Ave, Springfield, CA 90012", state.currentLocationDescription)
        // The geocoded address is offered as the single entry in the address list.
        assertEquals(1, state.addresses.addresses.size)
    }

    @Test
    fun anAddressServedByAnotherStoreAsksBeforeDroppingTheCart() = runBlocking {
        // Puts an item in the downtown store's cart, so the cart belongs to a different store than
        // the one serving the harbor address.
        backEnd.carts.upsertItem("store-downtown", CartItemDomain(itemId = "classic-burger", menuId = "menu-main", quantity = 1), null)
        search("harbor")
        val harbour = viewModel.uiState.value.addresses.addresses.single()
        // With a cart from another store, selecting does not switch straight away; it raises the
        // confirmation flag instead.
        viewModel.onSelectAddress(harbour, false, harbour.formattedAddress)
        assertTrue(viewModel.uiState.value.isChangingStoresWithCart)

        // Cancelling (the sheet's Cancel, or swiping it away) clears the flag, so the next address
        // can raise the sheet again.
        viewModel.onCancelChangingStoresWithCart()
        assertFalse(viewModel.uiState.value.isChangingStoresWithCart)
        viewModel.onSelectAddress(harbour, false, harbour.formattedAddress)
        assertTrue(viewModel.uiState.value.isChangingStoresWithCart)
    }

    /** The settings sheet has the "turn on" heading above the "share in Settings" body. */
    @Test
    fun theLocationSettingsSheetShowsItsTitleAsTheHeading() {
        // Builds and starts a bare ComponentActivity, since the empty compose rule supplies none.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { PrismTheme { LocationSettingsBottomSheet(true, {}, {}, {}) } }
        composeRule.waitForIdle()
        // Bounds are in root coordinates, so a smaller top means higher on screen; the body is
        // matched by substring because its text is longer than the quoted phrase.
        val title = composeRule.onNodeWithText("Turn on location services").fetchSemanticsNode().boundsInRoot
        val body = composeRule.onNodeWithText("Share your location", substring = true).fetchSemanticsNode().boundsInRoot
        assertTrue(title.top < body.top)
    }

    /**
     * Mirrors typing: the entered text is stored first, then autocomplete runs for the same query,
     * and settle lets the result reach uiState.
     */
    private fun search(query: String) {
        viewModel.updateUserEnteredLocation(query)
        viewModel.getAutocompleteResults(query)
        settle()
    }

    /**
     * Waits about one and a half seconds in all: thirty rounds of draining the paused main looper,
     * each followed by 50 ms of real sleep so work off the main thread can post its result. The
     * final idle runs whatever the last sleep let through; anything slower than this is missed.
     */
    private fun settle() {
        repeat(30) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper()
    }
}
