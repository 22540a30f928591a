/*
 * Backs the store details screen: updateStoreDetails fetches the store, works out its status line
 * and which buttons show, and publishes one StoreDetailsUiState that the click handlers then read.
 * The store id and the picker flag come from the route's saved state and do not change afterwards.
 * Choosing the store from the picker goes through a cart check: a non-empty cart from another
 * store sets newOrderStoreId, which the screen answers with onClickStartNewOrder or
 * onClickCancelNewOrder; otherwise, or once the cart is cleared, selectStore saves the preferred
 * store and replaces the back stack with the menu.
 */
package com.brarilio.calsadex.features.storedetails.presentation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.storedetails.usecase.GetServiceOptionUiModelForDetailsScreenUseCase
import com.brarilio.calsadex.features.storedetails.usecase.GetStoreStatusDescriptionUseCase
import com.brarilio.calsadex.features.storedetails.usecase.nextCloseTime
import com.brarilio.calsadex.features.storedetails.usecase.nextOpenTime
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.domain.model.storedetails.StorefrontWeeklyHours
import com.calsadex.domain.repositorycontract.CartRepository
import com.calsadex.domain.repositorycontract.StoreRepository
import com.calsadex.domain.repositorycontract.UserRepository
import com.calsadex.domain.usecase.app.GetSingleStoreModeUseCase
import com.calsadex.lib.common.bindingOutcome
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.navigation.StorePickerDestination
import com.calsadex.lib.ui.model.ServiceOptionUiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.ZoneId
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/** What the store details screen shows, and which buttons it offers. */
data class StoreDetailsUiState(
    val name: String = "",
    val displayAddress: String = "",
    val phoneNumber: String = "",
    val status: StorefrontStatus = StorefrontStatus.CLOSED,
    val statusDescription: String = "",
    val weeklyHours: StorefrontWeeklyHours = emptyMap(),
    val serviceOptions: List<ServiceOptionUiModel> = emptyList(),
    val hasError: Boolean = false,
    val isFromStorePicker: Boolean = false,
    val newOrderStoreId: String? = null,
    val showSecondaryButton: Boolean = true,
)

/**
 * A store's details, for the store given by the route. Reached from the picker it offers "order
 * here" and "cancel"; reached from the menu "done" and "change store" (the latter only when the
 * merchant has more than one store).
 */
@HiltViewModel
class StoreDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val storeRepository: StoreRepository,
    private val userRepository: UserRepository,
    private val cartRepository: CartRepository,
    private val getStoreStatusDescriptionUseCase: GetStoreStatusDescriptionUseCase,
    private val getServiceOptionUiModelForDetailsScreenUseCase: GetServiceOptionUiModelForDetailsScreenUseCase,
    private val getSingleStoreModeUseCase: GetSingleStoreModeUseCase,
    private val navigator: Navigator,
) : ViewModel() {

    /**
     * A missing id becomes an empty string, which is then passed to the repository as it is.
     */
    private val storeId: String = savedStateHandle.get<String>(STORE_ID).orEmpty()
    /**
     * A missing flag is treated as reached from the menu.
     */
    private val fromStorePicker: Boolean = savedStateHandle.get<Boolean>(FROM_STORE_PICKER) ?: false

    /**
     * Seeded with the picker flag so the buttons match the entry point before the first load
     * finishes.
     */
    private val _uiState = MutableStateFlow(StoreDetailsUiState(isFromStorePicker = fromStorePicker))
    val uiState: StateFlow<StoreDetailsUiState> = _uiState.asStateFlow()

    fun updateStoreDetails() {
        // Each call refetches without cancelling an earlier run, so the run that finishes last
        // sets the state.
        viewModelScope.launch {
            val result = bindingOutcome {
                val details = storeRepository.getStoreDetails(storeId).bind()
                // A store whose status is missing is shown as closed.
                val status = details.status?.storefront ?: StorefrontStatus.CLOSED
                // A null or invalid zone id throws inside runCatching and falls back to the device
                // zone, so the hours are then read in the device's zone.
                val zone = runCatching { ZoneId.of(details.timeZone) }.getOrDefault(ZoneId.systemDefault())
                val now = ZonedDateTime.now(zone)
                // No country code is passed, and the use case treats a null country as US, so
                // times come out in 12-hour form; a close time of 21:00 shows as "9:00 PM".
                val description = getStoreStatusDescriptionUseCase(
                    isStoreOpen = status == StorefrontStatus.OPEN,
                    nextOpenTime = details.weeklyHours.nextOpenTime(now),
                    nextCloseTime = details.weeklyHours.nextCloseTime(now),
                    subdivisionCode = null,
                    isCurbside = false,
                    isDash = false,
                    isPickup = true,
                    countryCode = null,
                ).bind()
                // A failed single-store check keeps the button: changing store is then still possible.
                val singleStore = getSingleStoreModeUseCase().getOrNull() == true
                // Built from scratch, so a successful reload resets hasError to false.
                // showSecondaryButton is always true from the picker; from the menu it is false
                // only in single-store mode, e.g. fromStorePicker false and singleStore true gives
                // false.
                StoreDetailsUiState(
                    name = details.name,
                    displayAddress = details.address,
                    phoneNumber = details.phoneNumber,
                    status = status,
                    statusDescription = description,
                    weeklyHours = details.weeklyHours,
                    serviceOptions = details.storeProperties?.let { getServiceOptionUiModelForDetailsScreenUseCase(it) }.orEmpty(),
                    isFromStorePicker = fromStorePicker,
                    showSecondaryButton = fromStorePicker || !singleStore,
                )
            }
            when (result) {
                is Outcome.Success -> _uiState.update { result.result.copy(newOrderStoreId = it.newOrderStoreId) }
                is Outcome.Failure -> {
                    Timber.e(result.error, "Loading store %s failed", storeId)
                    // Only the flag changes; any details shown before stay on screen.
                    _uiState.update { it.copy(hasError = true) }
                }
            }
        }
    }

    /** Opens the store's address in a map app, or says why it cannot. */
    fun getMapFromAddress(context: Context) {
        // Reads the last loaded state; before the first load the address is empty and the toast
        // shows.
        val address = _uiState.value.displayAddress
        if (address.isBlank()) {
            Toast.makeText(context, R.string.toast_address_unavailable, Toast.LENGTH_SHORT).show()
            return
        }
        // The address is sent as a search query with 0,0 coordinates, so the map app looks it up;
        // "1 Main St" becomes geo:0,0?q=1%20Main%20St.
        startOrToast(context, Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))), R.string.no_map_application)
    }

    /** Opens the dialler with the store's number; the user still places the call. */
    fun dialPhoneNumber(context: Context) {
        val phone = _uiState.value.phoneNumber
        if (phone.isBlank()) {
            Toast.makeText(context, R.string.toast_phone_unavailable, Toast.LENGTH_SHORT).show()
            return
        }
        // The same message is used for a missing number and for a device with no dialler.
        startOrToast(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phone))), R.string.toast_phone_unavailable)
    }

    fun goBack() {
        navigator.popBackStack()
    }

    /** "Order here" from the picker chooses this store; "done" otherwise just goes back. */
    fun onPrimaryButtonClicked() {
        // Reached from the menu, the primary button is "done".
        if (!fromStorePicker) {
            navigator.popBackStack()
            return
        }
        viewModelScope.launch {
            // A failed cart read counts as no cart, so the store is then chosen without a warning.
            val cart = cartRepository.getCart().getOrNull()
            val cartStoreId = cartRepository.cartStoreId.value
            // The warning needs a cart with items whose store is known and differs from this one;
            // cart store "A" with two items while viewing store "B" sets newOrderStoreId to "B".
            if (cart != null && cart.items.isNotEmpty() && cartStoreId != null && cartStoreId != storeId) {
                _uiState.update { it.copy(newOrderStoreId = storeId) }
            } else {
                selectStore()
            }
        }
    }

    /** "Cancel" from the picker returns to it; "change store" otherwise opens it. */
    fun goToStorePicker() {
        if (fromStorePicker) navigator.popBackStack() else navigator.navigate(StorePickerDestination.route)
    }

    fun onClickStartNewOrder() {
        // The prompt is dismissed at once, before the cart is cleared.
        _uiState.update { it.copy(newOrderStoreId = null) }
        viewModelScope.launch {
            var cleared = true
            // A failed clear sets hasError and stops, so the preferred store does not change while
            // the old cart remains.
            cartRepository.clearCart().onFailure {
                Timber.w(it, "Clearing the cart failed")
                cleared = false
            }
            if (!cleared) {
                _uiState.update { state -> state.copy(hasError = true) }
                return@launch
            }
            selectStore()
        }
    }

    fun onClickCancelNewOrder() {
        // Only dismisses the prompt; the cart and the preferred store stay as they were.
        _uiState.update { it.copy(newOrderStoreId = null) }
    }

    private suspend fun selectStore() {
        // On success the whole back stack is replaced by the menu, so back does not return to the
        // picker or these details; on failure the screen stays and shows the error flag.
        when (val result = userRepository.updateUser(preferredStoreId = storeId)) {
            is Outcome.Success -> navigator.navigateAndClearBackStack(StoreOrderDestination.route)
            is Outcome.Failure -> {
                Timber.e(result.error, "Choosing store %s failed", storeId)
                _uiState.update { it.copy(hasError = true) }
            }
        }
    }

    private fun startOrToast(context: Context, intent: Intent, missingAppMessage: Int) {
        try {
            // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity; when
            // no app can handle the intent, the ActivityNotFoundException becomes a toast instead
            // of a crash.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No app for %s", intent.action)
            Toast.makeText(context, missingAppMessage, Toast.LENGTH_SHORT).show()
        }
    }

    private companion object {
        // The argument names of StoreDetailsDestination.
        const val STORE_ID = "storeId"
        const val FROM_STORE_PICKER = "fromStorePicker"
    }
}
