package com.brarilio.calsadex.features.checkout.presentation

import android.net.Uri
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.calsadex.BuildConfig
import com.brarilio.calsadex.features.order.usecase.OnNotificationsPermissionResultUseCase
import com.brarilio.calsadex.features.order.usecase.SetNotificationsPermissionVisitedUseCase
import com.brarilio.calsadex.features.order.usecase.ShouldShowNotificationsPermissionUseCase
import com.brarilio.calsadex.main.manager.MainViewModelUseCases
import com.calsadex.domain.repositorycontract.CartRepository
import com.calsadex.domain.repositorycontract.UserRepository
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.i18n.R
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.OrderStatusPageDestination
import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/** What the checkout screen shows: the page, a link to open outside, the error and permission sheets. */
data class CheckoutUiState(
    val checkoutUrl: String = "",
    val additionalUserAgent: String = USER_AGENT_SUFFIX,
    val pendingExternalAction: String? = null,
    val retryableErrorBottomSheetUiModel: RetryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel(),
    val showNotificationPermissions: Boolean = false,
)

private const val USER_AGENT_SUFFIX = "androidStorefrontMobileApp"

/**
 * The checkout web page of the cart. The page takes payment and places the order, then tells the
 * app through the bridge, and the app moves on to the order tracker.
 */
@HiltViewModel
class CheckoutViewModel @Inject constructor(
    private val cartRepository: CartRepository,
    private val userRepository: UserRepository,
    private val onNotificationsPermissionResult: OnNotificationsPermissionResultUseCase,
    private val shouldShowNotificationsPermission: ShouldShowNotificationsPermissionUseCase,
    private val setNotificationsPermissionVisited: SetNotificationsPermissionVisitedUseCase,
    private val stringResourcesProvider: StringResourcesProvider,
    private val navigator: Navigator,
    private val dataStore: DataStore<Preferences>,
) : ViewModel() {

    private val _uiState = MutableStateFlow(CheckoutUiState())
    val uiState: StateFlow<CheckoutUiState> = _uiState.asStateFlow()

    fun initializeState() {
        viewModelScope.launch {
            when (val url = userRepository.getCheckoutUrl()) {
                is Outcome.Success -> {
                    val showNotificationPermissions = shouldShowNotificationsPermission()
                    _uiState.update { it.copy(checkoutUrl = url.result, showNotificationPermissions = showNotificationPermissions) }
                }
                is Outcome.Failure -> showError(url.error.message.orEmpty())
            }
        }
    }

    fun onExternalActionHandled() {
        _uiState.update { it.copy(pendingExternalAction = null) }
    }

    /** Links to the storefront's own site stay in the page; any other link opens outside the app. */
    fun shouldHandleInterception(url: String): Boolean {
        val isOwnSite = Uri.parse(url).host == Uri.parse(BuildConfig.BASE_URL).host
        if (!isOwnSite) _uiState.update { it.copy(pendingExternalAction = url) }
        return !isOwnSite
    }

    fun onClickTryAgain() {
        _uiState.update { it.copy(retryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel()) }
        initializeState()
    }

    fun onExitConfirmation(exitUrl: String) {
        _uiState.update { it.copy(pendingExternalAction = exitUrl) }
        navigator.navigateAndPopUpToStoreOrder(StoreOrderDestination.route)
    }

    fun onExitTracking() {
        navigator.navigateAndPopUpToStoreOrder(StoreOrderDestination.route)
    }

    fun onBackToOrderCart() {
        navigator.popBackStack()
    }

    /**
     * The back end emptied the cart when it placed the order: the cart is read again so the cart
     * button clears, and the tracker replaces checkout and cart above the menu. A placed order is
     * when the main screen asks for a rating.
     */
    fun onOrderConfirmed(orderId: String) {
        Timber.d("Order %s placed", orderId)
        viewModelScope.launch {
            dataStore.edit { it[MainViewModelUseCases.SHOW_RATING_SHEET] = true }
            cartRepository.getCart().onFailure { Timber.w(it, "Could not read the cart after the order") }
            navigator.navigateAndPopUpToStoreOrder(
                OrderStatusPageDestination.getRouteWithSpecifiedArguments("${BuildConfig.BASE_URL}/orders/$orderId/track"),
            )
        }
    }

    fun onCriticalError(type: String) {
        Timber.e("Checkout page error: %s", type)
        showError(stringResourcesProvider.getString(R.string.something_went_wrong))
    }

    fun onCheckoutPageLoaded() {
        Timber.d("Checkout page loaded")
    }

    fun logFirebaseAnalyticsEvent(payload: String) {
        Timber.d("Checkout analytics event: %s", payload)
    }

    fun onPageLoadedAnalytics(url: String) {
        Timber.d("Checkout page finished loading %s", url)
    }

    fun onRequestNotificationPermission() {
        onPermissionResult(true)
    }

    fun onPermissionResult(isGranted: Boolean) {
        viewModelScope.launch { onNotificationsPermissionResult(isGranted) }
        onDismissNotificationPermissions()
    }

    fun onDismissNotificationPermissions() {
        viewModelScope.launch {
            // Answered or dismissed, the prompt is not offered again, here or on the menu.
            setNotificationsPermissionVisited()
            _uiState.update { it.copy(showNotificationPermissions = false) }
        }
    }

    private fun showError(message: String) {
        _uiState.update {
            it.copy(retryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel(isVisible = true, errorMessage = message))
        }
    }
}
