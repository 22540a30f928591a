/*
 * Holds the order screen's store-selector header as a state flow and handles its change-store
 * click. The flow starts with a pickup default, and then loading on creation reads the user's
 * order preferences and fetches header details. It also decides whether the change-store button
 * shows, then replaces the flow value with the rebuilt model. The click handler reads the
 * fulfillment type from the current model to pick a navigation target, so its result depends on
 * whether loading has finished.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.calsadex.core.StorefrontDv
import com.brarilio.calsadex.features.order.model.HeaderSectionModel
import com.brarilio.calsadex.features.order.model.OrdersHeaderDetails
import com.brarilio.calsadex.features.order.usecase.GetOrdersHeaderInfoUseCase
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.UserSelectedPreferencesDomain
import com.calsadex.domain.usecase.app.GetSingleStoreModeUseCase
import com.calsadex.domain.usecase.user.GetUserSelectedPreferencesForOrderUseCase
import com.calsadex.lib.navigation.LocationPickerDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.StorePickerDestination
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SplitExperienceStoreSelectorViewModel @Inject constructor(
    private val getUserSelectedPreferencesForOrderUseCase: GetUserSelectedPreferencesForOrderUseCase,
    private val getOrdersHeaderInfoUseCase: GetOrdersHeaderInfoUseCase,
    private val getSingleStoreModeUseCase: GetSingleStoreModeUseCase,
    private val navigator: Navigator,
    private val dynamicValues: DynamicValues,
) : ViewModel() {

    /**
     * Seeded with a pickup default so collectors get a value at once; it keeps that value until
     * updateHeaderModel succeeds.
     */
    private val _headerModel = MutableStateFlow<HeaderSectionModel>(defaultHeaderModel())
    val headerModel: StateFlow<HeaderSectionModel> = _headerModel.asStateFlow()

    init {
        loadHeader()
    }

    /**
     * Each call launches a new coroutine in viewModelScope. If the preferences lookup fails or
     * yields null, the current header model is left unchanged.
     */
    internal fun loadHeader() {
        viewModelScope.launch {
            val prefs = getUserSelectedPreferencesForOrderUseCase().getOrNull() ?: return@launch
            updateHeaderModel(prefs)
        }
    }

    private suspend fun updateHeaderModel(prefs: UserSelectedPreferencesDomain) {
        // A failed header lookup falls back to an empty OrdersHeaderDetails, so the header is
        // still rebuilt with the preferences' fulfillment type rather than kept at the default.
        val headerDetails =
            getOrdersHeaderInfoUseCase(prefs, prefs.fulfillmentType).getOrNull()
                ?: OrdersHeaderDetails()
        _headerModel.value = buildHeaderModel(
            fulfillmentType = prefs.fulfillmentType,
            headerDetails = headerDetails,
            showChangeStoreButton = showEditButton(prefs.fulfillmentType)
        )
    }

    /**
     * Delivery always shows the button, and any other type shows it unless single store mode is
     * on. For example, pickup with both the flag and the use case true gives false.
     */
    private suspend fun showEditButton(fulfillmentType: FulfillmentType): Boolean {
        return when (fulfillmentType) {
            FulfillmentType.DELIVERY -> true
            else -> !isSingleStoreMode()
        }
    }

    // Single store mode needs both the dynamic value flag and the use case result to be on.
    private suspend fun isSingleStoreMode(): Boolean {
        val dvEnabled = dynamicValues.getValue(
            StorefrontDv.OrderExperience.sfAndroidSingleStoreModeEnabled
        )
        // A failed or null use case result counts as off. The use case runs even when the flag is
        // false, because the && is applied only after both values are read.
        val resultEnabled = getSingleStoreModeUseCase().getOrNull() == true
        return dvEnabled && resultEnabled
    }

    private fun buildHeaderModel(
        fulfillmentType: FulfillmentType,
        headerDetails: OrdersHeaderDetails,
        showChangeStoreButton: Boolean
    ): HeaderSectionModel {
        // The change-store callback calls onClickChange, which reads the state at click time
        // rather than the fulfillmentType passed here.
        return HeaderSectionModel.HeaderSectionModelBuilder()
            .setState(
                HeaderSectionModel.HeaderSectionUiState.HeaderSectionUiStateBuilder()
                    .setFulfillmentType(fulfillmentType)
                    .setHeaderDetails(headerDetails)
                    .setShowChangeStoreButton(showChangeStoreButton)
                    .setHeaderStyle(headerDetails.headerStyle)
                    .build()
            )
            .setCallbacks(
                HeaderSectionModel.HeaderSectionCallbacks.HeaderSectionCallbacksBuilder().setOnClickChangeStore {
                    onClickChange()
                }.build()
            )
            .build()
    }

    /**
     * Runs while _headerModel is initialized, before init starts loading. It shows the
     * change-store button, so a click before loading completes opens the store picker.
     */
    private fun defaultHeaderModel(): HeaderSectionModel {
        return buildHeaderModel(
            fulfillmentType = FulfillmentType.PICKUP,
            headerDetails = OrdersHeaderDetails(),
            showChangeStoreButton = true,
        )
    }

    fun onClickChange() {
        // Pickup opens the store picker and clears the back stack, while delivery and every other
        // type push the location picker on top.
        when (_headerModel.value.state.fulfillmentType) {
            FulfillmentType.PICKUP -> navigator.navigateAndClearBackStack(
                destination = StorePickerDestination.route
            )

            else -> navigator.navigate(destination = LocationPickerDestination.route)
        }
    }
}
