package com.brarilio.calsadex.features.order.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.sdui.actions.component.DeepLinkNavigateAction
import com.brarilio.calsadex.features.order.model.OrdersUiState
import com.brarilio.calsadex.features.order.usecase.OrdersUseCases
import com.calsadex.domain.model.rewards.IncentiveLifecycleEvent
import com.calsadex.domain.model.rewards.IncentiveType
import com.calsadex.domain.usecase.sdui.StorefrontSDUIDeeplinkHandlerUseCase
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickName
import com.calsadex.lib.analytic.commonlogger.PageViewAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewPageName
import com.calsadex.lib.navigation.LearnMoreDestination
import com.calsadex.lib.navigation.LoginWebViewDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.QrCodeDestination
import com.calsadex.lib.navigation.StoreItemDestination
import com.calsadex.lib.navigation.StoreOrderDestination
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class OrdersViewModel @Inject constructor(
    private val ordersUseCases: OrdersUseCases,
    private val navigator: Navigator,
    private val clickAnalyticLogger: ClickAnalyticLogger,
    private val pageViewAnalyticLogger: PageViewAnalyticLogger,
    private val sduiDeeplinkHandler: StorefrontSDUIDeeplinkHandlerUseCase,
) : ViewModel() {

    /**
     * All screen state lives in this single flow and is changed only through update, so concurrent
     * coroutines do not overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(OrdersUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * The sheet model is fetched before the state update, so the sheet never becomes visible
     * without content. The page view is logged only after the state is set.
     */
    private suspend fun showSignInBottomSheet() {
        val sheetUiModel = ordersUseCases.getSignIntoRewardsBottomSheetUseCase()
        _uiState.update {
            it.copy(
                signInSectionUiState = it.signInSectionUiState.copy(
                    isVisible = true,
                    sheetUiModel = sheetUiModel,
                )
            )
        }
        pageViewAnalyticLogger.logViewPageEvent(ViewPageName.SignInRewardsSheet)
    }

    fun onDismissSignInBottomSheet() {
        _uiState.update { it.copy(signInSectionUiState = it.signInSectionUiState.copy(isVisible = false)) }
    }

    fun onClickRewardsSignIn() {
        clickAnalyticLogger.logClickEvent(ClickName.SignInRewardClick)
        // The sheet is hidden before navigating so it does not stay open behind the login screen.
        onDismissSignInBottomSheet()
        navigator.navigate(LoginWebViewDestination.getRouteWithSpecifiedArguments(StoreOrderDestination.route))
    }

    fun onClickSignUp() {
        // Navigate to the WebView sign-up flow
        clickAnalyticLogger.logClickEvent(ClickName.LoginOrSignUpClick)
        onDismissSignInBottomSheet()
        navigator.navigate(
            LoginWebViewDestination.getRouteWithSpecifiedArguments(
                StoreOrderDestination.route,
                LoginWebViewDestination.Action.SignUp
            )
        )
    }

    fun onClickLearnMore() {
        // Same order as the sign-in handlers: hide the sheet first, then navigate.
        onDismissSignInBottomSheet()
        navigator.navigate(LearnMoreDestination.getRouteWithSpecifiedArguments(StoreOrderDestination.route))
    }

    /**
     * Handles DeepLinkNavigateAction clicks from SDUI components
     */
    internal fun handleDeepLinkNavigateAction(action: DeepLinkNavigateAction) {
        // The path may carry a query string, which the handler splits into the route and a
        // parameter map.
        val fullPath = action.data.path
        Timber.d("[SDUI Navigation] Received deeplink action with path: $fullPath")

        // Parse the deeplink using the reusable handler
        val parsedPath = sduiDeeplinkHandler.parseNavigationPath(fullPath)
        val route = parsedPath.route
        val queryParams = parsedPath.queryParameters

        Timber.d("[SDUI Navigation] Parsed route: $route, queryParams: $queryParams")

        // Routes are matched by exact string equality after parsing. A route that matches none of
        // these is only logged and nothing else happens.
        when (route) {
            QrCodeDestination.route -> {
                Timber.d("[SDUI Navigation] Handling QR code navigation")
                // The metadata lookup suspends, so it runs in viewModelScope. A failed lookup
                // gives null and is treated the same as QR code being disabled, so no navigation
                // happens.
                viewModelScope.launch {
                    val metadata = ordersUseCases.getAppMetadataUseCase().getOrNull()
                    if (metadata?.qrCodeEnabled == true) {
                        Timber.d("[SDUI Navigation] QR code is enabled, navigating to scan tab")
                        navigator.navigateAndPopUpToStoreOrder(QrCodeDestination.route)
                    } else {
                        Timber.w("[SDUI Navigation] QR code is not enabled, ignoring navigation")
                    }
                }
            }

            StoreItemDestination.route -> {
                viewModelScope.launch {
                    Timber.d("[SDUI Navigation] Handling store item navigation")
                    // dismiss bottom sheet if it's visible before navigating to the store item page
                    if(_uiState.value.sduiBottomSheetUiState.isVisible) {
                        Timber.d("[SDUI Navigation] Dismissing bottom sheet before navigation")
                        dismissSduiBottomSheet()
                        // Small delay to ensure bottom sheet dismissal completes
                        delay(200)
                    }
                    handleStoreItemNavigation(queryParams)
                }
            }

            StoreOrderDestination.route -> {
                viewModelScope.launch {
                    Timber.d("[SDUI Navigation] Handling store order navigation")

                    // dismiss bottom sheet if it's visible before scrolling to category tabs
                    if (_uiState.value.sduiBottomSheetUiState.isVisible) {
                        Timber.d("[SDUI Navigation] Dismissing bottom sheet before scrolling to category tabs")
                        dismissSduiBottomSheet()
                        // Small delay to ensure bottom sheet dismissal completes
                        delay(200)
                    }

                    // Parse and commit incentive if present in deeplink
                    val incentiveId = queryParams["incentive_id"] ?: ""
                    val incentiveType = queryParams["incentive_type"] ?: ""
                    val incentiveName = queryParams["incentive_name"] ?: ""
                    // Only the exact lowercase string "true" turns this on. Any other value or a
                    // missing key gives false.
                    val alwaysShowBanner = queryParams["always_show_banner"] == "true"
                    val description = queryParams["incentive_description"]
                    // A missing or non-numeric expiration becomes null rather than failing the
                    // whole deeplink.
                    val expirationTimestamp = queryParams["incentive_expiration"]?.toLongOrNull()

                    // Commit incentive to repository if we have sufficient data
                    if (incentiveId.isNotBlank() && incentiveName.isNotBlank()) {
                        Timber.d("[SDUI Navigation] Committing incentive to repository - id: $incentiveId, type: $incentiveType, name: $incentiveName")

                        val lifeCycleEvent = IncentiveLifecycleEvent.Applied(
                            name = incentiveName,
                            id = incentiveId,
                            type = IncentiveType.NO_ITEM_SPECIFIC,
                            alwaysShowBanner = alwaysShowBanner,
                            description = description,
                            expirationTimestampSeconds = expirationTimestamp
                        )

                        ordersUseCases.getManageIncentiveByLifecycleEventUseCase(lifeCycleEvent)
                    }

                    // Refresh banner to show the committed incentive
                    refreshRewardBannerTitle()

                    // toBooleanStrictOrNull accepts only exact "true" or "false", so "TRUE", "1"
                    // or a missing key all fall back to false.
                    val shouldScrollToCategoryTab =
                        queryParams["scrollToCategoryTabs"]?.toBooleanStrictOrNull() ?: false
                    if (shouldScrollToCategoryTab) {
                        Timber.d("[SDUI Navigation] Triggering scroll to category tabs")
                        // The timestamp makes each request a new value, so the StateFlow emits
                        // even when the same deeplink is handled twice in a row.
                        _uiState.update {
                            it.copy(
                                scrollToCategoryTabsRequestedAt = System.currentTimeMillis()
                            )
                        }
                    }

                    // Handle toastMessage from deeplink - show application confirmation toast
                    val toastMessage = queryParams["toastMessage"]?.trim().orEmpty()
                    // The value was trimmed first, so a whitespace-only toastMessage shows no
                    // toast.
                    if (toastMessage.isNotBlank()) {
                        showAppliedAtCheckoutToast(toastMessage)
                    }

                    // Handle promoCode from deeplink
                    val promoCode = queryParams["promoCode"]?.trim().orEmpty()
                    if (promoCode.isNotBlank()) {
                        ordersUseCases.getRecordAppliedPromoCodeUseCase(promoCode, "")
                    }
                    
                }
            }

            // valueOf is case-sensitive and throws on unknown names. runCatching turns that into
            // null, so any unrecognised or missing action becomes SignIn.
            LoginWebViewDestination.route -> {
                // Parse action from query params, default to SignIn
                val action = queryParams["action"]
                    ?.let { runCatching { LoginWebViewDestination.Action.valueOf(it) }.getOrNull() }
                    ?: LoginWebViewDestination.Action.SignIn
                
                Timber.d("[SDUI Navigation] Navigating to login web view, action: $action")
                
                navigator.navigate(
                    LoginWebViewDestination.getRouteWithSpecifiedArguments(
                        StoreOrderDestination.route,
                        action
                    )
                )
            }

            else -> {
                Timber.w("[SDUI Navigation] Unhandled route: $route (original path: $fullPath)")
            }
        }
    }

}
