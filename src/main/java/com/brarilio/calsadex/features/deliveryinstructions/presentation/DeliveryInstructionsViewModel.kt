/*
 * Reads the address id and source route from the saved state once at construction, and then
 * initializeState copies the matching saved address, its unit, drop-off method and note into the
 * state. The edit methods change only those copies; the address itself stays untouched until
 * onClickSave merges the copies, trimmed, into it and saves. After a successful save, the source
 * route chooses between starting over at the store picker and going back. Load and save failures
 * are only logged, and the screen keeps its current state.
 */
package com.brarilio.calsadex.features.deliveryinstructions.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.DropOffMethod
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.model.address.DeliveryOptionsDomain
import com.calsadex.domain.repositorycontract.CartRepository
import com.calsadex.domain.repositorycontract.UserRepository
import com.calsadex.lib.navigation.ChangingStoresBottomSheetDestination
import com.calsadex.lib.navigation.LocationPickerDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.StorePickerDestination
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/** The saved address being edited and the courier instructions entered for it. */
data class DeliveryInstructionsUiState(
    val addressDomain: AddressDomain = AddressDomain(),
    val deliveryOptionsDomain: DeliveryOptionsDomain = DeliveryOptionsDomain(),
    val dropOffModifier: String = "",
    val sourceRoute: String = "",
    val handItToMePillDisabled: Boolean = false,
    val leaveItAtMyDoorPillDisabled: Boolean = false,
    val hasDeliveryInstructionOptions: Boolean = true,
)

/**
 * Delivery instructions of one saved address (the route's address id): apartment or suite, drop-off
 * method and a note for the courier, saved back with the address. Reached from the changing-stores
 * sheet, saving also starts a new order: the cart is emptied and the store picker opens.
 */
@HiltViewModel
class DeliveryInstructionsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val userRepository: UserRepository,
    private val cartRepository: CartRepository,
    private val navigator: Navigator,
) : ViewModel() {

    /**
     * A missing argument gives an empty id, which is then matched against the saved addresses as
     * it stands.
     */
    private val addressId: String = savedStateHandle.get<String>(ADDRESS_ID).orEmpty()

    /**
     * The source route is set here rather than in initializeState, so onClickSave can branch on it
     * whether or not the address loaded.
     */
    private val _uiState = MutableStateFlow(
        DeliveryInstructionsUiState(sourceRoute = savedStateHandle.get<String>(SOURCE_ROUTE).orEmpty()),
    )
    val uiState: StateFlow<DeliveryInstructionsUiState> = _uiState.asStateFlow()

    fun initializeState() {
        viewModelScope.launch {
            when (val result = userRepository.getSavedAddresses()) {
                is Outcome.Success -> {
                    // If no saved address has this id, the state keeps its defaults, and
                    // onClickSave's guard on the loaded address id then stops a save.
                    val address = result.result.firstOrNull { it.addressId == addressId }
                    if (address == null) {
                        Timber.w("Address %s is not saved", addressId)
                        return@launch
                    }
                    _uiState.update {
                        it.copy(
                            addressDomain = address,
                            deliveryOptionsDomain = DeliveryOptionsDomain(address.unitNumber, address.dropOffMethod),
                            dropOffModifier = address.deliveryInstructions,
                        )
                    }
                }
                is Outcome.Failure -> Timber.e(result.error, "Loading address %s failed", addressId)
            }
        }
    }

    /**
     * This edits the copy in the state; the address object keeps its old unit until save.
     */
    fun updateAddressModifier(apartmentNumber: String) {
        _uiState.update { it.copy(deliveryOptionsDomain = it.deliveryOptionsDomain.copy(apartmentNumber = apartmentNumber)) }
    }

    fun changeDropOffMethod(dropOffMethod: DropOffMethod) {
        _uiState.update { it.copy(deliveryOptionsDomain = it.deliveryOptionsDomain.copy(dropOffMethod = dropOffMethod)) }
    }

    /**
     * This returns the note as currently typed, including any surrounding spaces; trimming happens
     * only on save.
     */
    fun getDropOffModifier(): String = _uiState.value.dropOffModifier

    fun updateDropOffModifier(note: String) {
        _uiState.update { it.copy(dropOffModifier = note) }
    }

    fun onClickSave() {
        val state = _uiState.value
        // Nothing was loaded to save over; saving now would store an empty address.
        if (state.addressDomain.addressId.isEmpty()) return
        viewModelScope.launch {
            // The state was read before launching, so edits made after the tap are not saved.
            // Trimming turns "  Apt 4 " into "Apt 4", and a note of only spaces into an empty
            // string.
            val address = state.addressDomain.copy(
                unitNumber = state.deliveryOptionsDomain.apartmentNumber.trim(),
                dropOffMethod = state.deliveryOptionsDomain.dropOffMethod,
                deliveryInstructions = state.dropOffModifier.trim(),
            )
            when (val result = userRepository.saveAddress(address)) {
                is Outcome.Success -> if (state.sourceRoute == ChangingStoresBottomSheetDestination.route) {
                    // A failed clear is logged but does not stop the store picker from opening.
                    cartRepository.clearCart().onFailure { Timber.w(it, "Clearing the cart failed") }
                    navigator.navigateAndClearBackStack(StorePickerDestination.route)
                } else {
                    navigator.popBackStack()
                }
                is Outcome.Failure -> Timber.e(result.error, "Saving address %s failed", addressId)
            }
        }
    }

    fun goBack() {
        navigator.popBackStack()
    }

    fun goToLocationPicker() {
        navigator.navigate(LocationPickerDestination.route)
    }

    /**
     * These keys must equal the destination's argument names, or both reads at construction return
     * null.
     */
    private companion object {
        // The argument names of DeliveryInstructionsDestination.
        const val ADDRESS_ID = "addressId"
        const val SOURCE_ROUTE = "sourceRoute"
    }
}
