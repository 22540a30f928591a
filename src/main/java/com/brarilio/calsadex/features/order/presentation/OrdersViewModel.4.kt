package com.brarilio.calsadex.features.order.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.calsadex.core.StorefrontDv
import com.brarilio.calsadex.features.order.analytic.OrderAnalyticLogger
import com.brarilio.calsadex.features.order.model.OrdersUiState
import com.brarilio.calsadex.features.order.usecase.OrdersUseCases
import com.brarilio.calsadex.features.reward.model.RewardLayoutExperimentResult
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.app.MetadataDomain
import com.calsadex.domain.model.firebaseAnalytics.toFirebaseAnalyticsMenuItem
import com.calsadex.domain.model.menu.CategoryDomain
import com.calsadex.domain.model.menu.MenuDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.rewards.LoyaltyRewardsV2Domain
import com.calsadex.domain.usecase.FirebaseAnalyticsUseCase
import com.calsadex.lib.analytic.commonlogger.ComponentType
import com.calsadex.lib.analytic.commonlogger.ViewComponentAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewComponentName
import com.calsadex.lib.analytic.commonlogger.ViewTypeName
import com.calsadex.lib.navigation.AddToCartOrigin
import com.calsadex.lib.navigation.DeliveryInstructionsDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.StoreDetailsDestination
import com.calsadex.lib.navigation.StoreItemDestination
import com.calsadex.lib.navigation.StoreOrderDestination
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OrdersViewModel : ViewModel() {

    /**
     * Every lateinit field, including _uiState, must be assigned before any public method runs;
     * reading one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var ordersUseCases: OrdersUseCases
    private lateinit var navigator: Navigator
    private lateinit var viewComponentAnalyticLogger: ViewComponentAnalyticLogger
    private lateinit var analyticLogger: OrderAnalyticLogger
    private lateinit var dynamicValues: DynamicValues

    private lateinit var _uiState: MutableStateFlow<OrdersUiState>

    /**
     * Starts the reward- and SDUI-related requests concurrently in this scope
     * and returns their deferreds together with the reward layout experiment result.
     */
    private fun CoroutineScope.startRewardsAndSduiAsync(
        metadataDeferred: Deferred<MetadataDomain?>,
        menuDeferred: Deferred<Outcome<MenuDomain>>?,
        preferredStoreId: String,
        fulfillmentType: FulfillmentType,
    ): RewardsAndSduiDeferreds {
        // The flag is read once, before any request starts, so getV2Rewards and the returned
        // result both use the same experiment arm.
        val rewardExperimentResult = if (
            dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidYourRewardsAb)
        ) {
            RewardLayoutExperimentResult.Treatment
        } else {
            RewardLayoutExperimentResult.Control
        }

        // All five requests start right away and run concurrently in the receiver scope; callers
        // await the deferreds they need.
        val sduiCarouselDeferred = async { ordersUseCases.getSduiRewardUseCase() }
        val promoCarouselDeferred = async { fetchCondensedMenu(menuDeferred, preferredStoreId, fulfillmentType) }
        // A failed bootstrap request resolves to null instead of throwing when awaited.
        val sduiBootstrapDeferred = async { ordersUseCases.getSduiBootstrapPageUseCase().getOrNull() }
        val rewardV2BannersDeferred = async { getV2Rewards(rewardExperimentResult) }
        val loyaltyRewardsDeferred = async { fetchLoyaltyRewards(metadataDeferred, preferredStoreId) }

        return RewardsAndSduiDeferreds(
            sduiCarouselDeferred,
            promoCarouselDeferred,
            sduiBootstrapDeferred,
            loyaltyRewardsDeferred,
            rewardV2BannersDeferred,
            rewardExperimentResult,
        )
    }

    /**
     * Attribute values are strings, so a count of 12 is sent as "12".
     */
    private fun logCondensedMenuEvent(categoryCount: Int, storeId: String) {
        viewComponentAnalyticLogger.logViewComponentEvent(
            viewComponentName = ViewComponentName.StoreDetails,
            componentType = ComponentType.CondensedMenu,
            viewTypeName = ViewTypeName.Load,
            customAttributes = mapOf(
                "category_count" to categoryCount.toString(),
                "store_id" to storeId
            )
        )
    }

    /**
     * Logs a condensed-menu item list event to Firebase for each category.
     */
    private fun logFirebaseCondensedMenuCategories(categories: List<CategoryDomain>) {
        // This logs one event per category, including categories with no items, whose item list is
        // empty. An empty category list logs nothing.
        categories.forEach { category ->
            val firebaseItems = category.items.map { it.toFirebaseAnalyticsMenuItem() }
            ordersUseCases.firebaseAnalyticsUseCase(
                FirebaseAnalyticsUseCase.CheckersGAEvent.ViewCondensedMenuItemList(
                    categoryName = category.name,
                    items = firebaseItems
                )
            )
        }
    }

    private suspend fun getV2Rewards(rewardExperimentResult: RewardLayoutExperimentResult): LoyaltyRewardsV2Domain? {
        val isRewardsCarouselAbEnabled =
            dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidMerchandisingAffordabilityRewardsAb)

        // When the carousel flag is off, no request is made and callers get null, the same as for
        // a failed request.
        if (!isRewardsCarouselAbEnabled) return null

        // Only the Treatment arm passes true to the use case.
        val results = ordersUseCases.getRewardsV2UseCase(rewardExperimentResult == RewardLayoutExperimentResult.Treatment)
        val loyaltyRewardsV2Domain = results.getOrNull()

        // Log the carousel event when there are banners to show
        if (!loyaltyRewardsV2Domain?.loyaltyBanners.isNullOrEmpty()) {
            logRewardsCarouselEvent(loyaltyRewardsV2Domain?.loyaltyBanners!!)
        }

        // Log a render error when any banner has an empty title or subtitle
        loyaltyRewardsV2Domain?.loyaltyBanners?.firstOrNull {
            // The search stops at the first banner with an empty title or subtitle, so the error
            // is logged once per load, with the full banner list.
            it.title.isEmpty() || it.subtitle.isEmpty()
        }?.also {
            logRewardsCarouselRenderError(loyaltyRewardsV2Domain?.loyaltyBanners!!)
        }
        return loyaltyRewardsV2Domain;
    }

    fun isAddressOutOfRange(fulfillmentType: FulfillmentType) {
        // This returns nothing. The check runs in viewModelScope and is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch {
            checkAddressOutOfRange(fulfillmentType)
        }
    }

    fun changeStoreAndEmptyCart() {
        viewModelScope.launch {
            // The lookup uses the address already in the UI state and always asks for delivery,
            // not pickup.
            val storeOutcome = ordersUseCases.getClosestStoreAndEmptyCartUseCase(
                lat = _uiState.value.addressDomain.latitude,
                lng = _uiState.value.addressDomain.longitude,
                isPickup = false
            )

            // The state is rebuilt only when the lookup succeeds with a store.
            storeOutcome.getOrNull()?.let { initializeState() }

            // A failure and a success without a store are treated the same way: both mark the
            // address as out of range. A success with a store leaves the flag unchanged.
            if (storeOutcome.getOrNull() == null || storeOutcome is Outcome.Failure) {
                when (storeOutcome) {
                    is Outcome.Failure -> {
                        _uiState.update {
                            it.copy(
                                isAddressOutOfRange = true
                            )
                        }
                    }

                    is Outcome.Success -> {
                        _uiState.update {
                            it.copy(
                                isAddressOutOfRange = true
                            )
                        }
                    }
                }
            }
        }
    }

    fun onClickHeaderTitle() {
        // Pickup opens the store details for the current store. Any other fulfillment type opens
        // delivery instructions for the current address and passes the order screen's route.
        if (_uiState.value.fulfillmentType == FulfillmentType.PICKUP) {
            navigator.navigate(
                StoreDetailsDestination.getRouteWithSpecifiedArguments(
                    _uiState.value.storeId,
                    false
                )
            )
        } else {
            navigator.navigate(
                DeliveryInstructionsDestination.getRouteWithSpecifiedArguments(
                    _uiState.value.addressDomain.addressId,
                    StoreOrderDestination.route
                )
            )
        }
    }

    /**
     * Logs the item click and navigates to the item details
     */
    fun onClickItem(
        categoryId: String,
        menuItemDomain: MenuItemDomain,
    ) {
        analyticLogger.clickItem(_uiState.value.storeId, menuItemDomain.itemId)
        logFirebaseItemClick(menuItemDomain)
        navigator.navigate(
            StoreItemDestination.getRouteWithSpecifiedArguments(
                categoryId,
                menuItemDomain.itemId,
                menuItemDomain.itemId,
                true,
                AddToCartOrigin.MenuItem,
                menuItemDomain.menuId,
                menuItemDomain.cursor
            )
        )
    }

}
