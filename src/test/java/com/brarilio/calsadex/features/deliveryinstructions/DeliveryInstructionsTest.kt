/*
 * Checks that delivery instructions entered on one view model are saved with an address and come
 * back on a new view model, against the stub servers. Each test starts the servers and a
 * StoreBackEnd on the application context. open() builds the view model from a saved-state handle
 * that carries the address id and the source route, initializes it and drains the main looper.
 * settle() is that draining loop, and open() and the save step both depend on it.
 */
package com.brarilio.calsadex.features.deliveryinstructions

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.brarilio.android.core.Outcome
import com.brarilio.calsadex.features.deliveryinstructions.presentation.DeliveryInstructionsViewModel
import com.brarilio.calsadex.features.storepicker.StoreBackEnd
import com.calsadex.domain.model.DropOffMethod
import com.calsadex.lib.navigation.PreviousDestination
import com.calsadex.lib.navigation.StorePickerDestination
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.StubServers

/** Delivery instructions are saved with the address on the back end and show again. */
@RunWith(RobolectricTestRunner::class)
class DeliveryInstructionsTest {

    private lateinit var servers: StubServers
    private lateinit var backEnd: StoreBackEnd

    @Before
    fun setUp() {
        servers = StubServers.start(StubServers.DEFAULT_PORT)
        backEnd = StoreBackEnd(ApplicationProvider.getApplicationContext<Application>())
    }

    @After
    fun tearDown() {
        // The guard is needed because setUp can fail before servers is assigned. Reading an unset
        // lateinit throws, which would bury the first error under a second one.
        if (::servers.isInitialized) servers.stop()
    }

    @Test
    fun instructionsSaveAndShowAgainWhenReopened() = runBlocking {
        // The cast expects a Success from the back end. Any other Outcome fails the test here with
        // a ClassCastException.
        val address = (backEnd.addresses.getAddressDetails("addr-1") as Outcome.Success).result
        backEnd.users.saveAddress(address)

        val first = open()
        first.updateAddressModifier("Apt 4B")
        first.changeDropOffMethod(DropOffMethod.LEAVE_AT_MY_DOOR)
        first.updateDropOffModifier("Blue door by the stairs")
        first.onClickSave()
        settle()
        // Saving leads back to the previous screen, which the test reads from the navigator's
        // latest nav action.
        assertEquals(PreviousDestination.route, backEnd.navigator.navActions.value?.destination)
        // Saving the same address again replaces it rather than adding a copy.
        assertEquals(1, (backEnd.users.getSavedAddresses() as Outcome.Success).result.size)

        // A second, separate view model reads the address back from the users repository, so the
        // checks below never touch the first view model's state.
        val reopened = open()
        val state = reopened.uiState.value
        assertEquals("120 Main St", state.addressDomain.streetAddress)
        assertEquals("Apt 4B", state.deliveryOptionsDomain.apartmentNumber)
        assertEquals(DropOffMethod.LEAVE_AT_MY_DOOR, state.deliveryOptionsDomain.dropOffMethod)
        assertEquals("Blue door by the stairs", reopened.getDropOffModifier())
    }

    private fun open(): DeliveryInstructionsViewModel =
        DeliveryInstructionsViewModel(
            SavedStateHandle(mapOf("addressId" to "addr-1", "sourceRoute" to StorePickerDestination.route)),
            backEnd.users,
            backEnd.carts,
            backEnd.navigator,
        ).also {
            it.initializeState()
            settle()
        }

    private fun settle() {
        // Thirty rounds of idling with 50 ms sleeps give about 1.5 s for work on other threads to
        // post results. The last idle runs whatever the final sleep let through.
        repeat(30) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper()
    }
}
