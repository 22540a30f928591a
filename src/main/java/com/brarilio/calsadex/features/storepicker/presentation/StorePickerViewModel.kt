package com.brarilio.calsadex.features.storepicker.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.calsadex.features.locationpicker.usecase.GetCurrentLocationUseCase
import com.brarilio.calsadex.features.storepicker.model.StorePickerLoadingState
import com.brarilio.calsadex.features.storepicker.model.StorePickerUiState
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.model.storepicker.StoreList
import com.calsadex.domain.repositorycontract.AppRepository
import com.calsadex.domain.repositorycontract.CartRepository
import com.calsadex.domain.repositorycontract.StoreRepository
import com.calsadex.domain.repositorycontract.UserRepository
import com.calsadex.lib.common.BindingScope
import com.calsadex.lib.common.bindingOutcome
import com.calsadex.lib.navigation.DeliveryInstructionsDestination
import com.calsadex.lib.navigation.LocationPickerDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.StoreDetailsDestination
import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.navigation.StorePickerDestination
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The store picker. For pickup it lists the stores near the user's address (or, without one, the
 * device location); for delivery the stores that deliver to the selected address, or the saved
 * addresses to choose from. Choosing a store makes it the user's preferred store, after a warning
 * when that drops a cart from another store.
 */
@HiltViewModel
class StorePickerViewModel @Inject constructor(
    private val storeRepository: StoreRepository,
    private val userRepository: UserRepository,
    private val cartRepository: CartRepository,
    private val getCurrentLocationUseCase: GetCurrentLocationUseCase,
    private val navigator: Navigator,
    private val appRepository: AppRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(StorePickerUiState())
    val uiState: StateFlow<StorePickerUiState> = _uiState.asStateFlow()

    private var loadJob: Job? = null

    fun initializeScreenData() {
        loadJob = viewModelScope.launch { load(fulfillmentType = null) }
        viewModelScope.launch { loadFavourites() }
    }

    fun setFulfillmentType(fulfillmentType: FulfillmentType) {
        if (fulfillmentType == _uiState.value.fulfillmentType) return
        _uiState.update { it.copy(fulfillmentType = fulfillmentType, loadingState = StorePickerLoadingState.LOADING) }
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // A later choice cancels only the load; the save the user asked for still completes.
            withContext(NonCancellable) {
                userRepository.updateUser(fulfillmentType = fulfillmentType)
                    .onFailure { Timber.w(it, "Saving the fulfillment type failed") }
            }
            load(fulfillmentType)
        }
    }

    fun goToStoreDetails(storeId: String) {
        navigator.navigate(StoreDetailsDestination.getRouteWithSpecifiedArguments(storeId, fromStorePicker = true))
    }

    fun goToLocationPicker() {
        navigator.navigate(LocationPickerDestination.route)
    }

    fun goToDeliveryInstructions(addressId: String) {
        navigator.navigate(
            DeliveryInstructionsDestination.getRouteWithSpecifiedArguments(addressId, StorePickerDestination.route),
        )
    }

    /** Makes a saved address the selected one (the default) and lists the stores delivering there. */
    fun onClickAddressCard(addressId: String) {
        val address = _uiState.value.recentAddresses.firstOrNull { it.addressId == addressId } ?: return
        _uiState.update { it.copy(loadingState = StorePickerLoadingState.LOADING) }
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            withContext(NonCancellable) {
                userRepository.saveAddress(address.copy(isDefault = true))
                    .onFailure { Timber.w(it, "Selecting address %s failed", addressId) }
            }
            load(_uiState.value.fulfillmentType)
        }
    }

    fun onClickOrderHere(storeId: String, onStoreChanged: () -> Unit) {
        viewModelScope.launch { chooseStore(storeId, onStoreChanged) }
    }

    /** A delivery store is chosen as a pickup store is; the menu reloads its store on opening. */
    fun onSelectDeliveryStore(storeId: String) {
        viewModelScope.launch { chooseStore(storeId, onStoreChanged = {}) }
    }

    /** Confirms the new-order warning: the old store's cart is emptied and the store changes. */
    fun onClickStartNewOrder(storeId: String, onStoreChanged: () -> Unit) {
        _uiState.update { it.copy(newOrderStoreId = null) }
        viewModelScope.launch {
            if (cartRepository.clearCart().onFailure { Timber.w(it, "Clearing the cart failed") } is Outcome.Failure) return@launch
            selectStore(storeId, onStoreChanged)
        }
    }

    fun onClickCancelNewOrder() {
        _uiState.update { it.copy(newOrderStoreId = null) }
    }

    /** Toggles a favourite on the back end; the hearts then show the favourites it keeps. */
    fun onClickFavourite(storeId: String) {
        val ids = _uiState.value.favouriteStoreIds ?: return
        viewModelScope.launch {
            userRepository.setFavouriteStore(storeId, favourite = storeId !in ids)
                .onSuccess { saved -> _uiState.update { it.copy(favouriteStoreIds = saved) } }
                .onFailure { Timber.w(it, "Changing favourite store %s failed", storeId) }
        }
    }

    /**
     * The hearts show when the merchant's configuration switches favourite stores on; they act once
     * the user's favourites have come from the back end.
     */
    private suspend fun loadFavourites() {
        if (appRepository.getAppMetadata().getOrNull()?.favoriteStoreEnabled != true) return
        val ids = userRepository.getFavouriteStoreIds()
            .onFailure { Timber.w(it, "Loading the favourite stores failed") }
            .getOrNull()
        _uiState.update { it.copy(favoriteStoreEnabled = true, favouriteStoreIds = ids) }
    }

    private suspend fun chooseStore(storeId: String, onStoreChanged: () -> Unit) {
        val cart = cartRepository.getCart().getOrNull()
        val cartStoreId = cartRepository.cartStoreId.value
        if (cart != null && cart.items.isNotEmpty() && cartStoreId != null && cartStoreId != storeId) {
            // The cart belongs to another store: the warning sheet asks before it is dropped.
            _uiState.update { it.copy(newOrderStoreId = storeId) }
        } else {
            selectStore(storeId, onStoreChanged)
        }
    }

    private suspend fun selectStore(storeId: String, onStoreChanged: () -> Unit) {
        when (val result = userRepository.updateUser(preferredStoreId = storeId, fulfillmentType = _uiState.value.fulfillmentType)) {
            is Outcome.Success -> {
                onStoreChanged()
                navigator.navigateAndClearBackStack(StoreOrderDestination.route)
            }
            is Outcome.Failure -> Timber.e(result.error, "Choosing store %s failed", storeId)
        }
    }

    /**
     * Reads the user's fulfillment type (unless [fulfillmentType] is given), addresses and the
     * stores for them.
     */
    private suspend fun load(fulfillmentType: FulfillmentType?) {
        val result = bindingOutcome {
            val type = fulfillmentType ?: userRepository.getUser().bind().fulfillmentType ?: FulfillmentType.PICKUP
            val addresses = userRepository.getSavedAddresses().bind()
            val selected = addresses.firstOrNull { it.isDefault } ?: addresses.firstOrNull()
            when (type) {
                FulfillmentType.PICKUP -> pickupState(type, addresses, selected)
                FulfillmentType.DELIVERY -> deliveryState(type, addresses, selected)
            }
        }
        when (result) {
            is Outcome.Success -> _uiState.update { state ->
                result.result.copy(
                    newOrderStoreId = state.newOrderStoreId,
                    favouriteStoreIds = state.favouriteStoreIds,
                    favoriteStoreEnabled = state.favoriteStoreEnabled,
                )
            }
            is Outcome.Failure -> {
                Timber.e(result.error, "Loading the store picker failed")
                _uiState.update { it.copy(loadingState = StorePickerLoadingState.NO_STORES_NETWORK_ERROR) }
            }
        }
    }

    private suspend fun BindingScope.pickupState(
        type: FulfillmentType,
        addresses: List<AddressDomain>,
        selected: AddressDomain?,
    ): StorePickerUiState {
        // A chosen address wins over the device location, which is used only when there is none.
        val device = if (selected == null) getCurrentLocationUseCase().getOrNull() else null
        val latitude = selected?.latitude ?: device?.latitude
        val longitude = selected?.longitude ?: device?.longitude
        val allStores = storeRepository.getStores(null, null, type).bind()
        val nearby = if (latitude != null && longitude != null) {
            val byDistance = storeRepository.getStores(latitude, longitude, type).bind()
            byDistance.copy(stores = byDistance.stores.filter { (it.distance ?: Float.MAX_VALUE) <= NEARBY_MILES })
        } else {
            StoreList()
        }
        return StorePickerUiState(
            loadingState = StorePickerLoadingState.LOADED,
            fulfillmentType = type,
            allStores = allStores,
            nearbyStores = nearby,
            totalStoresCount = allStores.stores.size,
            hasLocationOrAddress = latitude != null,
            isUsingCurrentLocation = selected == null && device != null,
            recentAddresses = addresses,
            selectedAddress = selected ?: AddressDomain(),
        )
    }

    private suspend fun BindingScope.deliveryState(
        type: FulfillmentType,
        addresses: List<AddressDomain>,
        selected: AddressDomain?,
    ): StorePickerUiState {
        val deliveryStores = selected?.let { storeRepository.getStores(it.latitude, it.longitude, type).bind() } ?: StoreList()
        // A selected address that no store reaches is out of range; without one the saved
        // addresses are listed to choose from.
        val outOfRange = selected != null && deliveryStores.stores.isEmpty()
        return StorePickerUiState(
            loadingState = if (outOfRange) StorePickerLoadingState.ADDRESS_OUT_OF_RANGE else StorePickerLoadingState.LOADED,
            fulfillmentType = type,
            deliveryStores = deliveryStores,
            hasLocationOrAddress = selected != null,
            recentAddresses = addresses,
            selectedAddress = selected ?: AddressDomain(),
        )
    }

    private companion object {
        // The header promises the stores "within fifty miles".
        const val NEARBY_MILES = 50f
    }
}
