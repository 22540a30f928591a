package com.brarilio.calsadex.features.order.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction
import com.brarilio.android.sdui.actions.component.BasicLoggingAction
import com.brarilio.android.sdui.actions.component.DeepLinkNavigateAction
import com.brarilio.calsadex.core.StorefrontDv
import com.brarilio.calsadex.features.order.model.OrdersUiState
import com.brarilio.calsadex.features.order.model.RewardPillSectionModel
import com.brarilio.calsadex.features.order.model.SduiBottomSheetUiState
import com.brarilio.calsadex.features.order.usecase.OrdersUseCases
import com.brarilio.calsadex.sdui.actions.DismissBottomModalAction
import com.brarilio.calsadex.sdui.actions.LoadBottomModalAction
import com.brarilio.calsadex.sdui.actions.RedeemInStoreRewardAction
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.UserDomain
import com.calsadex.domain.model.app.MetadataDomain
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.domain.usecase.FirebaseAnalyticsUseCase
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickName
import com.calsadex.lib.analytic.mosaic.MosaicAnalyticLogger
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

class OrdersViewModel @Inject constructor(
    private val ordersUseCases: OrdersUseCases,
    private val clickAnalyticLogger: ClickAnalyticLogger,
    private val dynamicValues: DynamicValues,
    private val mosaicAnalyticLogger: MosaicAnalyticLogger,
) : ViewModel() {

    // State
    private val _uiState = MutableStateFlow(OrdersUiState())

    // UI state exposed to the screen
    val uiState: StateFlow<OrdersUiState> = _uiState.asStateFlow()

    /**
     * Handles SDUI actions dispatched from Lego components
     */
    internal fun handleSduiAction(mosaicAction: MosaicAction) {
        val action = mosaicAction.action
        Timber.d("[SDUI Action] Received action type: ${action.type}, action class: ${action::class.simpleName}")

        when (action) {
            is LoadBottomModalAction -> {
                Timber.d("[SDUI Action] Handling LoadBottomModalAction with groupName: ${action.data.groupName}")
                // Each action runs in its own coroutine tied to the ViewModel, so work stops when
                // it is cleared; separate actions are not ordered against each other.
                viewModelScope.launch {
                    loadBottomModal(action)
                }
            }
            is DismissBottomModalAction -> {
                Timber.d("[SDUI Action] Handling DismissBottomModalAction")
                viewModelScope.launch {
                    dismissBottomModal(action)
                }
            }
            is RedeemInStoreRewardAction -> {
                Timber.d("[SDUI Action] Handling RedeemInStoreRewardAction with rewardQrId: ${action.data.rewardQrId}")
                viewModelScope.launch {
                    when (val result = ordersUseCases.getSduiRedeemInStoreRewardUseCase(
                        rewardQrId = action.data.rewardQrId,
                        restaurantIntegrationId = action.data.integrationId
                    )) {
                        is Outcome.Success -> {
                            val updatedBottomSheet = result.result
                            // A success with no body leaves the current bottom sheet state
                            // untouched.
                            if (updatedBottomSheet != null) {
                                Timber.d("[SDUI Action] RedeemInStoreReward success, updating bottom sheet with override page")
                                // Replaces the whole bottom sheet state, so any earlier page
                                // override or response is dropped and the sheet is forced open.
                                _uiState.update { state ->
                                    state.copy(
                                        sduiBottomSheetUiState = SduiBottomSheetUiState(
                                            isShowSduiBottomSheet = true,
                                            requestedResponsePageOverride = "scan_in_restaurant",
                                            response = updatedBottomSheet
                                        )
                                    )
                                }
                            } else {
                                Timber.e(result.throwable, "[SDUI Action] RedeemInStoreReward failed")
                            }
                        }
                        is Outcome.Failure -> {
                            Timber.e(result.error, "[SDUI Action] RedeemInStoreReward failed")
                        }
                    }
                }
            }
            is DeepLinkNavigateAction -> {
                Timber.d("[SDUI Action] Handling DeepLinkNavigateAction")
                viewModelScope.launch {
                    // Runs before navigation in the same coroutine, so the sheet is closed before
                    // the deep link is handled.
                    dismissSduiBottomSheet()
                    handleDeepLinkNavigateAction(action)
                }
            }
            // Handle BasicLoggingAction
            is BasicLoggingAction -> {
                // Logging runs synchronously on the caller's thread; no coroutine is launched.
                mosaicAnalyticLogger.handleBasicLoggingAction(action)
            }

            else -> {
                // Unknown actions are logged and otherwise ignored.
                Timber.w("[SDUI Action] Unhandled action type: ${action.type}, class: ${action::class.simpleName}")
            }
        }
    }

    fun onStoreStatusBottomSheetDismissed() {
        viewModelScope.launch {
            // Records that the store status sheet was shown, so the same closed-store notice is
            // not shown again on the next dismissal path.
            ordersUseCases.setHasStoreStatusBottomSheetShownUseCase()
        }
    }

    fun onStoreStatusBottomSheetGotItClick() {
        clickAnalyticLogger.logClickEvent(ClickName.OrderingClosedSheetClick)
    }

    private fun showStoreStatusBottomSheet(
        storeOpenStatus: StorefrontStatus?,
        isOrdersLoading: Boolean,
        hasStoreStatusBottomSheetShown: Boolean
    ): Boolean {
        // The sheet appears only for DEACTIVATED, CLOSED or INACTIVE stores, never while orders
        // are loading, and never once it has been shown; a null status never shows it.
        return (storeOpenStatus == StorefrontStatus.DEACTIVATED ||
                storeOpenStatus == StorefrontStatus.CLOSED ||
                storeOpenStatus == StorefrontStatus.INACTIVE) &&
                !isOrdersLoading &&
                !hasStoreStatusBottomSheetShown
    }

    private fun shouldShowRewardsBanner(metadata: MetadataDomain?): Boolean {
        // Without metadata the banner stays off whatever the dynamic value says.
        return if (metadata == null) {
            false
        } else {
            dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidLoyaltyMerchEnabled)
        }
    }

    private suspend fun resolveRewardPillState(
        metadata: MetadataDomain?,
        user: UserDomain,
    ): RewardPillSectionModel.RewardPillUiState {
        val rewardPillConfig = metadata?.uiVariationsConfigDomain?.homeRewardPill
        // A failed or missing authentication result counts as unauthenticated.
        val isUserAuthenticated = ordersUseCases.isUserAuthenticatedUseCase().getOrNull() ?: false

        // The pill needs a config that is present and enabled and a signed-in user; otherwise the
        // default, hidden state is returned.
        return if (rewardPillConfig != null && rewardPillConfig.enabled && isUserAuthenticated) {
            RewardPillSectionModel.RewardPillUiState(
                isVisible = true,
                loyaltyPoints = user.loyaltyPoints,
                walletIconUrl = rewardPillConfig.iconUrl
            )
        } else {
            RewardPillSectionModel.RewardPillUiState()
        }
    }

    // The use case is queried even when the dynamic value is off
    private suspend fun isSingleStoreMode(): Boolean =
        dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidSingleStoreModeEnabled) and
                (ordersUseCases.getSingleStoreModeUseCase().getOrNull() == true)

    private suspend fun showEditButton(): Boolean {
        val fulfillmentType = ordersUseCases.getUserUseCase().getOrNull()?.fulfillmentType
        // Pickup always shows the edit button; any other type, including a missing user, hides it
        // in single-store mode.
        return if (fulfillmentType == FulfillmentType.PICKUP) true else !isSingleStoreMode()
    }

    private fun logOrderStartEvent() {
        ordersUseCases.firebaseAnalyticsUseCase(
            FirebaseAnalyticsUseCase.CheckersGAEvent.OrderStart(
                fulfillmentMethod = uiState.value.fulfillmentType.name.lowercase(),
                storeId = uiState.value.storeId,
                merchantName = uiState.value.headerDetails.headerTitleText
            )
        )
    }
}
