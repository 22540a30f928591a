/*
 * Tests the store picker view model on StoreBackEnd's real repositories, with fresh servers for
 * each test started in setUp, plus one Compose test of the picker screen alone. The view model
 * tests call a view model method, then settle the main looper while replies come back, and read
 * uiState or query the back end directly. Addresses are made the user's default through save
 * before load reruns the screen's initialization. The screen test renders StorePickerScreen with
 * fixed arguments to check when the warning sheet's confirm callback runs.
 */
package com.brarilio.calsadex.features.storepicker

import android.app.Application
import android.content.Context
import android.location.LocationManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.brarilio.android.core.Outcome
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.locationpicker.usecase.GetCurrentLocationUseCase
import com.brarilio.calsadex.features.locationpicker.usecase.IsLocationPermissionGrantedUseCase
import com.brarilio.calsadex.features.storepicker.model.StorePickerLoadingState
import com.brarilio.calsadex.features.storepicker.presentation.StorePickerScreen
import com.brarilio.calsadex.features.storepicker.presentation.StorePickerViewModel
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.model.storepicker.StoreList
import com.calsadex.lib.navigation.StoreOrderDestination
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.StubServers

/**
 * The store picker, with its view model on the real repositories against the stand-in back
 * end: the stores for pickup, the stores delivering to an address (or the out-of-range state), and
 * "order here" with the new-order warning when the cart holds another store's items.
 */
@RunWith(RobolectricTestRunner::class)
class StorePickerTest {

    /**
     * Used only by the screen test, which sets content on its own activity.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    private lateinit var servers: StubServers
    private lateinit var backEnd: StoreBackEnd
    private lateinit var viewModel: StorePickerViewModel

    @Before
    fun setUp() {
        servers = StubServers.start(StubServers.DEFAULT_PORT)
        val context = ApplicationProvider.getApplicationContext<Application>()
        backEnd = StoreBackEnd(context)
        // No location permission is granted here, so the current-location use case has no device
        // location to offer.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        viewModel = StorePickerViewModel(
            backEnd.stores,
            backEnd.users,
            backEnd.carts,
            GetCurrentLocationUseCase(locationManager, IsLocationPermissionGrantedUseCase(context)),
            backEnd.navigator,
            backEnd.apps,
        )
    }

    @After
    fun tearDown() {
        if (::servers.isInitialized) servers.stop()
    }

    @Test
    fun pickupListsTheStoresNearestFirstAndDeliveryTheStoresReachingTheAddress() = runBlocking {
        load()
        var state = viewModel.uiState.value
        assertEquals(StorePickerLoadingState.LOADED, state.loadingState)
        // No address and no location permission: every store, without a nearby list.
        assertEquals(3, state.totalStoresCount)
        // Without an address or device location the picker reports that it has neither.
        assertEquals(false, state.hasLocationOrAddress)

        // An address by the harbour puts the harbour store first.
        save("addr-3")
        load()
        state = viewModel.uiState.value
        assertEquals("store-harbor", state.nearbyStores.stores.first().id)
        assertEquals("2600 Harbor Blvd", state.selectedAddress.streetAddress)

        // Switching to delivery makes the view model fetch the stores that deliver to the selected
        // address.
        viewModel.setFulfillmentType(FulfillmentType.DELIVERY)
        settle()
        state = viewModel.uiState.value
        assertEquals(listOf("store-harbor"), state.deliveryStores.stores.map { it.id })

        // Far out of town no store delivers.
        save("addr-4")
        load()
        // The distant address makes load end in the out-of-range state rather than LOADED.
        assertEquals(StorePickerLoadingState.ADDRESS_OUT_OF_RANGE, viewModel.uiState.value.loadingState)
    }

    @Test
    fun orderHereWithAnotherStoresCartWarnsThenStartsANewOrder() = runBlocking {
        // A downtown item in the cart makes ordering at another store a change of store.
        backEnd.carts.upsertItem("store-downtown", CartItemDomain(itemId = "classic-burger", menuId = "menu-main", quantity = 1), null)
        var storeChanged = 0
        viewModel.onClickOrderHere("store-harbor") { storeChanged++ }
        settle()
        assertEquals("store-harbor", viewModel.uiState.value.newOrderStoreId)
        // Only the warning is raised: newOrderStoreId holds the target store and the callback has
        // not run.
        assertEquals(0, storeChanged)

        viewModel.onClickStartNewOrder("store-harbor") { storeChanged++ }
        settle()
        assertNull(viewModel.uiState.value.newOrderStoreId)
        assertEquals(1, storeChanged)
        // The casts fail with ClassCastException unless the call returns Outcome.Success.
        assertEquals("store-harbor", (backEnd.users.getUser(forceNetwork = true) as Outcome.Success).result.preferredStoreId)
        assertTrue((backEnd.carts.getCart() as Outcome.Success).result.items.isEmpty())
        // The new order ends by navigating to the store's order screen.
        assertEquals(StoreOrderDestination.route, backEnd.navigator.navActions.value?.destination)
    }

    /** The warning sheet's confirm callback is only built while the screen composes, never run. */
    @Test
    fun theWarningSheetRunsTheConfirmCallbackOnlyWhenTapped() {
        val started = mutableListOf<String>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            PrismTheme {
                StorePickerScreen(
                    allStores = StoreList(),
                    fulfillmentType = FulfillmentType.PICKUP,
                    getStoreDetails = {},
                    hasLocationOrAddress = false,
                    loadingState = StorePickerLoadingState.LOADED,
                    nearbyStores = StoreList(),
                    onClickAddress = {},
                    onClickAddressSearch = {},
                    onClickEditAddress = {},
                    recentAddressList = emptyList(),
                    selectedAddress = AddressDomain(),
                    setFulfillmentType = {},
                    onClickOrderHere = {},
                    totalStoresCount = 3,
                    usingCurrentLocation = false,
                    newOrderStoreId = "store-harbor",
                    onClickStartNewOrder = { id -> { started += id } },
                    onClickCancelNewOrder = {},
                    favouriteStoreIds = emptySet(),
                    onClickFavourite = {},
                    favoriteStoreEnabled = false,
                    favouritesEnabled = false,
                    shouldShowStoreProperty = true,
                )
            }
        }
        composeRule.waitForIdle()
        assertTrue(started.isEmpty())
        // The unmerged tree is searched so a tag under a merged clickable node is still found; the
        // first match is tapped.
        composeRule.onAllNodesWithTag("WarnChangingStoreNewOrderBottomSheetContinue", useUnmergedTree = true)[0].performClick()
        composeRule.waitForIdle()
        assertEquals(listOf("store-harbor"), started)
        // The picker stays on screen underneath the sheet after the tap.
        composeRule.onNodeWithText("Find a location").assertExists()
    }

    private suspend fun save(addressId: String) {
        // The cast fails unless the address lookup succeeds.
        val address = (backEnd.addresses.getAddressDetails(addressId) as Outcome.Success).result
        // copy marks the fetched address as default without changing the fetched object.
        backEnd.users.saveAddress(address.copy(isDefault = true))
    }

    private fun load() {
        // Reruns the screen's first load, which reads the user's current default address.
        viewModel.initializeScreenData()
        settle()
    }

    // The view model works on the main looper and waits for the back end on OkHttp's threads.
    private fun settle() {
        // 40 rounds of 50 ms give about two seconds for the replies to post back to the main
        // looper.
        repeat(40) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper()
    }
}
