package com.brarilio.calsadex.features.order.presentation

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.brarilio.calsadex.BuildConfig
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.StoreOrderDestination
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

/** The tracker page of an order and a link it asked to open outside the app. */
data class OrderStatusPageUiState(
    val url: String = "",
    val additionalUserAgent: String = "androidStorefrontMobileApp",
    val pendingExternalAction: String? = null,
)

/** The order tracker web page, opened with the page's URL as its route argument. */
@HiltViewModel
class OrderStatusPageViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val navigator: Navigator,
) : ViewModel() {

    private val _uiState = MutableStateFlow(OrderStatusPageUiState())
    val uiState: StateFlow<OrderStatusPageUiState> = _uiState.asStateFlow()

    suspend fun initializeState() {
        // Navigation has already decoded the argument that OrderStatusPageDestination encoded.
        _uiState.update { it.copy(url = savedStateHandle.get<String>(URL).orEmpty()) }
    }

    fun onExternalActionHandled() {
        _uiState.update { it.copy(pendingExternalAction = null) }
    }

    fun onExitTrackingClick() {
        navigator.navigateAndPopUpToStoreOrder(StoreOrderDestination.route)
    }

    fun onCriticalError(type: String) {
        Timber.e("Order tracker page error: %s", type)
        navigator.popBackStack()
    }

    fun onPageLoaded(url: String) {
        Timber.d("Order tracker loaded %s", url)
    }

    /** Links to the storefront's own site stay in the page; any other link opens outside the app. */
    fun processExternalUrl(url: String): Boolean {
        val isOwnSite = Uri.parse(url).host == Uri.parse(BuildConfig.BASE_URL).host
        if (!isOwnSite) _uiState.update { it.copy(pendingExternalAction = url) }
        return !isOwnSite
    }

    private companion object {
        const val URL = "url"
    }
}
