/*
 * Turns a typed query or the device location into a list of addresses and saves the one chosen as
 * the user's default address, tagged with the current fulfillment type. Typed matches are fetched
 * in full before saving. Device-location results are kept in deviceAddresses, so choosing one
 * needs no further request. Before saving, the cart's store is compared with the store nearest the
 * new address; when they differ, the address waits in pendingAddress until the user confirms or
 * cancels. The fulfillment type is PICKUP until initializeState reads the user, and it steers the
 * store lookup, the saved address and the step after confirmation.
 */
package com.brarilio.calsadex.features.locationpicker.presentation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.calsadex.features.locationpicker.model.LocationPickerLoadingState
import com.brarilio.calsadex.features.locationpicker.usecase.GetAddressesFromLocationUseCase
import com.brarilio.calsadex.features.locationpicker.usecase.GetCurrentLocationUseCase
import com.brarilio.calsadex.features.locationpicker.usecase.IsLocationPermissionGrantedUseCase
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.model.locationpicker.AutoCompleteAddress
import com.calsadex.domain.model.locationpicker.AutoCompleteAddressList
import com.calsadex.domain.repositorycontract.AddressRepository
import com.calsadex.domain.repositorycontract.CartRepository
import com.calsadex.domain.repositorycontract.StoreRepository
import com.calsadex.domain.repositorycontract.UserRepository
import com.calsadex.lib.common.bindingOutcome
import com.calsadex.lib.navigation.DeliveryInstructionsDestination
import com.calsadex.lib.navigation.Navigator
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/** What the location picker shows. */
data class LocationPickerUiState(
    val fulfillmentType: FulfillmentType = FulfillmentType.PICKUP,
    val userEnteredLocation: String = "",
    val addresses: AutoCompleteAddressList = AutoCompleteAddressList(),
    val loadingState: LocationPickerLoadingState = LocationPickerLoadingState.IDLE,
    val isUsingCurrentLocation: Boolean = false,
    val currentLocationDescription: String = "",
    val showLocationSettingsBottomSheet: Boolean = false,
    val isChangingStoresWithCart: Boolean = false,
    val onChangeStoresWithCartNewAddress: AutoCompleteAddress? = null,
)

/**
 * The address search. A chosen address (typed and matched, or found at the device location) is
 * saved as the user's default address, which the store picker then searches from. When the new
 * address would move a cart to another store, the user confirms first.
 */
@HiltViewModel
class LocationPickerViewModel @Inject constructor(
    private val addressRepository: AddressRepository,
    private val userRepository: UserRepository,
    private val storeRepository: StoreRepository,
    private val cartRepository: CartRepository,
    private val isLocationPermissionGranted: IsLocationPermissionGrantedUseCase,
    private val getCurrentLocationUseCase: GetCurrentLocationUseCase,
    private val getAddressesFromLocationUseCase: GetAddressesFromLocationUseCase,
    private val navigator: Navigator,
) : ViewModel() {

    /**
     * Every change goes through update, so coroutines writing at the same time do not drop each
     * other's fields.
     */
    private val _uiState = MutableStateFlow(LocationPickerUiState())
    val uiState: StateFlow<LocationPickerUiState> = _uiState.asStateFlow()

    // Addresses found at the device location, by id: the back end cannot look these up.
    private var deviceAddresses: Map<String, AddressDomain> = emptyMap()

    // The address waiting for the changing-stores confirmation.
    private var pendingAddress: AddressDomain? = null

    /**
     * The autocomplete request under way. Each new query cancels it, so a slow answer to an older
     * query cannot overwrite the results of a newer one.
     */
    private var searchJob: Job? = null

    /**
     * Only the fulfillment type is taken from the user, and a missing one becomes PICKUP. A failed
     * read only logs and keeps the current value.
     */
    fun initializeState() {
        viewModelScope.launch {
            // From the back end: the store picker may have just changed the fulfillment type, and a
            // read that was under way then can leave the cached user behind it.
            userRepository.getUser(forceNetwork = true)
                .onSuccess { user -> _uiState.update { it.copy(fulfillmentType = user.fulfillmentType ?: FulfillmentType.PICKUP) } }
                .onFailure { Timber.w(it, "Reading the fulfillment type failed") }
        }
    }

    /** Back from the system settings with the permission now given, the location is looked up. */
    fun onResumeCheckLocationPermissions() {
        // The sheet flag marks a resume that follows the settings trip started here. Without it,
        // every resume with the permission given would start a location lookup.
        if (_uiState.value.showLocationSettingsBottomSheet && isLocationPermissionGranted()) {
            _uiState.update { it.copy(showLocationSettingsBottomSheet = false) }
            lookUpDeviceLocation()
        }
    }

    fun goBack() {
        navigator.popBackStack()
    }

    /** Closing the error banner ends the error state, which is what shows it. */
    fun updateShowBanner(show: Boolean) {
        // Passing true does nothing: the banner appears only through the ERROR state.
        if (!show) _uiState.update { it.copy(loadingState = LocationPickerLoadingState.IDLE) }
    }

    fun updateUserEnteredLocation(text: String) {
        _uiState.update { it.copy(userEnteredLocation = text) }
    }

    /** Searches the address book; a blank query clears the results without an error. */
    fun getAutocompleteResults(query: String) {
        // The cancel comes before the blank check. Otherwise, typing "12" and then clearing the
        // field could let the request for "12" fill the list after it was emptied.
        searchJob?.cancel()
        if (query.isBlank()) {
            _uiState.update { it.copy(addresses = AutoCompleteAddressList(), loadingState = LocationPickerLoadingState.IDLE) }
            return
        }
        _uiState.update { it.copy(loadingState = LocationPickerLoadingState.LOADING) }
        searchJob = viewModelScope.launch {
            when (val result = addressRepository.autocomplete(query)) {
                is Outcome.Success -> _uiState.update {
                    it.copy(addresses = result.result, loadingState = LocationPickerLoadingState.LOADED)
                }
                is Outcome.Failure -> {
                    Timber.w(result.error, "Address search failed")
                    // The old matches are cleared so they do not stay on screen under the error
                    // banner.
                    _uiState.update { it.copy(addresses = AutoCompleteAddressList(), loadingState = LocationPickerLoadingState.ERROR) }
                }
            }
        }
    }

    /** Without the permission the settings sheet explains how to give it. */
    fun onClickCurrentLocation() {
        if (isLocationPermissionGranted()) {
            lookUpDeviceLocation()
        } else {
            _uiState.update { it.copy(showLocationSettingsBottomSheet = true) }
        }
    }

    fun onClickCancelLocationSettingsBottomSheet() {
        _uiState.update { it.copy(showLocationSettingsBottomSheet = false) }
    }

    /** Opens this app's page in the system settings, where location can be allowed. */
    fun onClickSettingsLocationSettingsBottomSheet(context: Context) {
        // A "package" URI with this app's package name opens this app's details page. The new-task
        // flag is needed because the context may not be an activity.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    suspend fun onSelectAddress(address: AutoCompleteAddress, isCurrentLocation: Boolean, currentLocationDescription: String) {
        // Device-location addresses are found by id without a request; any other id needs a
        // details request. A failed details request sets ERROR and returns before anything is
        // saved or the screen moves.
        val domain = deviceAddresses[address.addressId]
            ?: when (val details = addressRepository.getAddressDetails(address.addressId)) {
                is Outcome.Success -> details.result
                is Outcome.Failure -> {
                    Timber.w(details.error, "Reading address %s failed", address.addressId)
                    _uiState.update { it.copy(loadingState = LocationPickerLoadingState.ERROR) }
                    return
                }
            }
        // The current-location flag in the log is also true when the id belongs to a device
        // address, because the rows always pass false.
        Timber.d("Address chosen (current location: %s) %s", isCurrentLocation || address.addressId in deviceAddresses, currentLocationDescription)
        // On a store change, the full address waits in pendingAddress while the UI gets the short
        // form back for the confirm button. Otherwise the screen closes only when the save
        // succeeds; a failed save leaves it open in ERROR.
        if (movesCartToAnotherStore(domain)) {
            pendingAddress = domain
            _uiState.update { it.copy(isChangingStoresWithCart = true, onChangeStoresWithCartNewAddress = address) }
        } else {
            saveAddress(domain)?.let { navigator.popBackStack() }
        }
    }

    fun onCancelChangingStoresWithCart() {
        pendingAddress = null
        _uiState.update { it.copy(isChangingStoresWithCart = false, onChangeStoresWithCartNewAddress = null) }
    }

    /**
     * Confirms the store change. For delivery the delivery instructions come next and start the new
     * order when saved; for pickup the cart is emptied now.
     */
    fun onClickNextChangeStoresWithCart(address: AutoCompleteAddress, isChangingLocation: Boolean, source: String) {
        // pendingAddress comes first, then the device addresses by id. If neither matches, nothing
        // happens.
        val domain = pendingAddress ?: deviceAddresses[address.addressId] ?: return
        Timber.d("Changing stores for a new location: %s", isChangingLocation)
        // Clears the dialog and pendingAddress before the save starts, so the dialog closes at
        // once and the stored address is not used twice.
        onCancelChangingStoresWithCart()
        viewModelScope.launch {
            val saved = saveAddress(domain) ?: return@launch
            // Delivery goes on to instructions for the saved address's id. Pickup empties the cart
            // here; if clearing fails, this is only logged and the screen still closes.
            if (_uiState.value.fulfillmentType == FulfillmentType.DELIVERY) {
                navigator.navigate(DeliveryInstructionsDestination.getRouteWithSpecifiedArguments(saved.addressId, source))
            } else {
                cartRepository.clearCart().onFailure { Timber.w(it, "Clearing the cart failed") }
                navigator.popBackStack()
            }
        }
    }

    private fun lookUpDeviceLocation() {
        viewModelScope.launch {
            val result = bindingOutcome {
                // A null location and an empty address list are both turned into errors, so the
                // Success branch can call first() on a list that is never empty.
                val location = getCurrentLocationUseCase().bind() ?: error("The device has no location yet")
                getAddressesFromLocationUseCase(location).bind().ifEmpty { error("No address at the device location") }
            }
            when (result) {
                is Outcome.Success -> {
                    // Replaces the earlier device addresses, so only ids from the latest lookup
                    // skip the details request.
                    deviceAddresses = result.result.associateBy { it.addressId }
                    _uiState.update {
                        it.copy(
                            isUsingCurrentLocation = true,
                            currentLocationDescription = result.result.first().toAddressString(),
                            addresses = AutoCompleteAddressList(result.result.map { address -> address.toAutoCompleteAddress() }),
                            loadingState = LocationPickerLoadingState.LOADED,
                        )
                    }
                }
                is Outcome.Failure -> {
                    Timber.w(result.error, "Current location unavailable")
                    // Clears the current-location mode, so the screen no longer presents results
                    // as coming from the device.
                    _uiState.update { it.copy(isUsingCurrentLocation = false, loadingState = LocationPickerLoadingState.ERROR) }
                }
            }
        }
    }

    // True when the cart holds items of a store other than the one nearest to the new address.
    private suspend fun movesCartToAnotherStore(address: AddressDomain): Boolean {
        // No cart, no cart store id, an empty cart, or a failed or empty store search all count as
        // "no move", so the address is saved without asking. For example, a cart from store "A"
        // with nearest store "B" gives true.
        val cart = cartRepository.getCart().getOrNull() ?: return false
        val cartStoreId = cartRepository.cartStoreId.value ?: return false
        if (cart.items.isEmpty()) return false
        // The nearest store is taken to be the first one the repository returns for the new
        // coordinates and the current fulfillment type.
        val nearest = storeRepository.getStores(address.latitude, address.longitude, _uiState.value.fulfillmentType)
            .getOrNull()?.stores?.firstOrNull() ?: return false
        return nearest.id != cartStoreId
    }

    /**
     * Saves the address as the default with the current fulfillment type. It returns the
     * repository's copy, whose addressId the delivery instructions route uses, or null after
     * setting ERROR.
     */
    private suspend fun saveAddress(address: AddressDomain): AddressDomain? =
        when (val result = userRepository.saveAddress(address.copy(isDefault = true, fulfillmentType = _uiState.value.fulfillmentType))) {
            is Outcome.Success -> result.result
            is Outcome.Failure -> {
                Timber.e(result.error, "Saving the address failed")
                _uiState.update { it.copy(loadingState = LocationPickerLoadingState.ERROR) }
                null
            }
        }

    /**
     * The second segment is "city, state zip" trimmed. For example, city "Reno", state "NV" and an
     * empty zip give "Reno, NV " and then "Reno, NV".
     */
    private fun AddressDomain.toAutoCompleteAddress() = AutoCompleteAddress(
        addressId = addressId,
        formattedAddress = toAddressString(),
        formattedAddressSegmented = listOf(streetAddress, "$city, $state $zipCode".trim()),
    )
}
