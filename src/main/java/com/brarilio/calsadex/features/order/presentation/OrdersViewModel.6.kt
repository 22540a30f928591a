package com.brarilio.calsadex.features.order.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.calsadex.features.order.analytic.OrderAnalyticLogger
import com.brarilio.calsadex.features.order.model.OrderTrackerUiState
import com.brarilio.calsadex.features.order.model.OrdersHeaderDetails
import com.brarilio.calsadex.features.order.model.OrdersUiState
import com.brarilio.calsadex.features.order.usecase.OrdersUseCases
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.domain.usecase.FirebaseAnalyticsUseCase
import com.calsadex.domain.usecase.MParticleAnalyticsUseCase
import com.calsadex.lib.analytic.commonlogger.PageViewAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewPageName
import com.calsadex.lib.navigation.LocationPickerDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.OrderOnlineDestination
import com.calsadex.lib.navigation.OrderStatusPageDestination
import com.calsadex.lib.navigation.RewardsDestination
import java.time.ZoneId
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

class OrdersViewModel(
    val ordersUseCases: OrdersUseCases,
    private val navigator: Navigator,
    private val analyticLogger: OrderAnalyticLogger,
    private val dispatcher: CoroutineDispatcher,
    private val pageViewAnalyticLogger: PageViewAnalyticLogger
) : ViewModel() {

    private var pollOrderHistoryJob: Job? = null

    private val _uiState = MutableStateFlow(OrdersUiState())

    fun setFulfillmentType(fulfillmentType: FulfillmentType) {
        viewModelScope.launch {
            // Without stored preferences nothing changes: no state update, no pickup flag and no
            // re-initialization.
            val preferences = ordersUseCases.getUserSelectedPreferencesForOrder.invoke().getOrNull() ?: return@launch
            // A failed header lookup falls back to default details, so the fulfillment type still
            // switches.
            val orderHeaderInfo = ordersUseCases.getOrdersHeaderInfoUseCase.invoke(preferences, fulfillmentType)
                .getOrNull() ?: OrdersHeaderDetails()

            _uiState.update {
                it.copy(
                    selectedFulfillmentType = fulfillmentType,
                    orderHeaderStyle = orderHeaderInfo.headerStyle,
                    ordersHeaderDetails = orderHeaderInfo,
                    isMissingDelivery = isMissingDeliveryAddress(fulfillmentType, it.addressDomain),
                )
            }
            ordersUseCases.setIsPickup.invoke(fulfillmentType)

            // Runs only after the state and the pickup flag are both set to the new fulfillment
            // type.
            initializeState(false)
        }
    }

    fun onClickQuickAdd(categoryId: String, menuItemDomain: MenuItemDomain) {
        analyticLogger.tapQuickAdd(_uiState.value.storeId, menuItemDomain.itemId)
        onClickItem(categoryId, menuItemDomain)
    }

    fun goBack() {
        navigator.popBackStack()
    }

    fun onRewardPillClick() {
        navigator.navigate(RewardsDestination.route)
    }

    fun goToLocationPickerScreen() {
        navigator.navigate(LocationPickerDestination.route)
    }

    fun goToOrderOnline() {
        viewModelScope.launch {
            // Navigates only when the user loads and has a preferred store.
            val storeId = ordersUseCases.getUserUseCase.invoke().getOrNull()?.preferredStoreId
            storeId?.let {
                navigator.navigate(OrderOnlineDestination.getRouteWithSpecifiedArguments(it))
            }
        }
    }

    fun goToOrderStatePageWebView() {
        // Does nothing when there is no recent order or it has no tracking URL.
        _uiState.value.mostRecentOrder?.trackingUrl?.let { url ->
            navigator.navigate(OrderStatusPageDestination.getRouteWithSpecifiedArguments(url))
        }
    }

    fun startPollingOrderHistory() {
        // The cancel-and-replace runs on the injected dispatcher, so repeated calls swap the job
        // rather than stacking polls.
        viewModelScope.launch(dispatcher) {
            pollOrderHistoryJob?.let { pollJob ->
                Timber.d("Cancelling previews history polling.")
                pollJob.cancel()
            }
            // Started as a child of this coroutine, and the previous poll is cancelled first, so
            // only one poll runs at a time.
            pollOrderHistoryJob = launch { pollOrderHistory() }
        }
    }

    fun stopPollingOrderHistory() {
        Timber.d("Stopping polling order history")
        // The job reference is kept, and cancelling a finished or cancelled job has no effect.
        pollOrderHistoryJob?.cancel()
    }

    private suspend fun logPageViewEvent(storeId: String, status: StorefrontStatus) {
        // A failed auth check is logged as not logged in.
        val isLoggedIn = ordersUseCases.isUserAuthenticatedUseCase.invoke().getOrNull() ?: false
        // Any status other than OPEN is reported as closed.
        val isOpenString: String = if (status == StorefrontStatus.OPEN) "true" else "false"
        val properties = mapOf(
            "store_id" to storeId,
            "store_open" to isOpenString,
            "is_logged_in" to isLoggedIn.toString(),
            "store_status" to status.name.lowercase()
        )

        pageViewAnalyticLogger.logViewPageEvent(ViewPageName.OrderScreen, storeId, properties)
        ordersUseCases.mParticleAnalyticsUseCase.invoke(
            MParticleAnalyticsUseCase.MParticleCrmEvent.storePageView(storeId)
        )
        analyticLogger.viewMenu(storeId, status)
        ordersUseCases.firebaseAnalyticsUseCase.invoke(
            FirebaseAnalyticsUseCase.CheckersGAEvent.StorePageView(storeId)
        )
    }

    private suspend fun getOrderHistoryDetails(): Outcome<OrderTrackerUiState?> {
        // A success with no order stays a success holding null, so having no recent order is not
        // treated as an error.
        return when (
            val orderOutcome =
                ordersUseCases.getMostRecentOrderUseCase.invoke(
                    ZoneId.of(_uiState.value.timeZone)
                )
        ) {
            is Outcome.Success ->
                Outcome.Success.of(
                    orderOutcome.result?.let { orderDomain ->
                        ordersUseCases.getOrderTrackerUiStateUseCase.invoke(orderDomain)
                    }
                )
            is Outcome.Failure -> Outcome.Failure.of(orderOutcome.error)
        }
    }

    // Delivery needs an address that is non-empty and saved for delivery.
    private fun isMissingDeliveryAddress(fulfillmentType: FulfillmentType, address: AddressDomain?) =
        fulfillmentType == FulfillmentType.DELIVERY &&
            (address?.toAddressString().isNullOrEmpty() || address?.fulfillmentType != FulfillmentType.DELIVERY)
}
