package com.brarilio.calsadex.features.order.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.features.order.analytic.OrderAnalyticLogger
import com.brarilio.calsadex.features.order.model.OrdersUiState
import com.brarilio.calsadex.features.order.usecase.OrdersUseCases
import com.brarilio.calsadex.sdui.SduiRendererCoordinator
import com.calsadex.domain.model.UserDomain
import com.calsadex.domain.usecase.reward.IncentiveBannerContext
import com.calsadex.domain.usecase.reward.IncentiveBannerResult
import com.calsadex.domain.usecase.sdui.StorefrontSDUIDeeplinkHandlerUseCase
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ErrorAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.IncentiveAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.PageViewAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewComponentAnalyticLogger
import com.calsadex.lib.analytic.mosaic.MosaicAnalyticLogger
import com.calsadex.lib.common.DefaultDispatcher
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.navigation.LocationAccessDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.SignUpDestination
import com.calsadex.lib.navigation.StorePickerDestination
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

class OrdersViewModel @Inject constructor(
    private val ordersUseCases: OrdersUseCases,
    private val stringResourceProvider: StringResourcesProvider,
    private val navigator: Navigator,
    private val analyticLogger: OrderAnalyticLogger,
    @DefaultDispatcher private val dispatcher: CoroutineDispatcher,
    private val clickAnalyticLogger: ClickAnalyticLogger,
    private val viewComponentAnalyticLogger: ViewComponentAnalyticLogger,
    private val pageViewAnalyticLogger: PageViewAnalyticLogger,
    private val dynamicValues: DynamicValues,
    private val errorAnalyticLogger: ErrorAnalyticLogger,
    private val sduiDeeplinkHandler: StorefrontSDUIDeeplinkHandlerUseCase,
    private val mosaicAnalyticLogger: MosaicAnalyticLogger,
    private val incentiveAnalyticLogger: IncentiveAnalyticLogger,
) : ViewModel() {

    /**
     * The state starts as Loading, so the first frame shows the indicator before any data arrives.
     */
    private val _uiState = MutableStateFlow(OrdersUiState(loading = LoadingIndicatorState.Loading))
    val uiState: StateFlow<OrdersUiState> = _uiState.asStateFlow()

    internal val sduiCoordinator = SduiRendererCoordinator(
        { page: MosaicPage? -> _uiState.update { it.copy(sduiPage = page) } },
        "OrdersVM",
    )

    val sduiRenderer: MosaicComposeRenderer get() = sduiCoordinator.renderer

    /**
     * Becomes false again whenever initializeState runs with showLoading = true.
     */
    val hasLoadedSuccessfully : Boolean
        get() {
            return _uiState.value.loading == LoadingIndicatorState.Success
        }

    private var initializeJob: Job? = null
    private var pollOrderHistoryJob: Job? = null
    private var sduiBootstrapPage: MosaicPage? = null

    init {
        // This collection lasts as long as viewModelScope and ends when the view model is cleared.
        viewModelScope.launch {
            ordersUseCases.getCartQuantityFlowUseCase()
                .collect { quantity ->
                    sduiCoordinator.onCartQuantityChanged(quantity)
                }
        }
    }

    override fun onCleared() {
        super.onCleared()
        sduiCoordinator.clear()
    }

    /**
     * Sends the user to the first onboarding step they have not completed yet:
     * sign up, then location access, then store picker. The last two are skipped
     * in single store mode.
     */
    suspend fun navigationCheck() {
        // A failed or empty user lookup skips every redirect and leaves the user where they are.
        val user: UserDomain = ordersUseCases.getUserUseCase().getOrNull() ?: return
        // Sign-up is checked first and applies even in single store mode.
        if (!user.hasVisitedSignUpScreen) {
            Timber.d("Navigation Check: User has not visited sign up screen")
            // The back stack is cleared so Back cannot return to this screen before onboarding is
            // done.
            navigator.navigateAndClearBackStack(SignUpDestination.route)
        } else if (!user.hasSetLocationPermissions && !isSingleStoreMode()) {
            Timber.d("Navigation Check: User has not set location permissions")
            navigator.navigateAndClearBackStack(LocationAccessDestination.route)
        } else if (user.preferredStoreId.isEmpty() && !isSingleStoreMode()) {
            Timber.d("Navigation Check: User has not set preferred store")
            navigator.navigateAndClearBackStack(StorePickerDestination.route)
        }
    }

    fun initializeState(showLoading: Boolean = true) {
        Timber.d("[GlobalCartOverlay] initializeState called showLoading=%b", showLoading)
        // Cancelling the earlier job first means only the latest call's launch can still change
        // the state, so rapid repeated calls don't overlap.
        initializeJob?.cancel()
        initializeJob = viewModelScope.launch {
            // With showLoading = false the current loading value is kept, so content already on
            // screen is not swapped for the indicator.
            if (showLoading) {
                _uiState.update { it.copy(loading = LoadingIndicatorState.Loading) }
            }
        }
    }

    suspend fun refreshRewardBannerTitle() {
        when (val result = ordersUseCases.getIncentiveBannerUseCase(IncentiveBannerContext.Menu)) {
            is IncentiveBannerResult.Show -> {
                _uiState.update {
                    it.copy(
                        bannerText = result.data.text,
                        alwaysShowBanner = result.data.alwaysShowBanner,
                    )
                }
                // Logging runs in its own coroutine on viewModelScope, so this function returns
                // without waiting for it. The log still goes out if the caller is cancelled, and
                // stops only when the view model is cleared.
                viewModelScope.launch {
                    logBannerImpression(
                        screenContext = "Menu",
                        bannerText = result.data.text,
                        alwaysShowBanner = result.data.alwaysShowBanner,
                    )
                }
            }

            is IncentiveBannerResult.Expired -> _uiState.update {
                // Only Expired records the current time in bannerLastShownAt; Hidden below leaves
                // that field as it was.
                it.copy(bannerText = null, alwaysShowBanner = false, bannerLastShownAt = System.currentTimeMillis())
            }

            is IncentiveBannerResult.Hidden -> _uiState.update {
                it.copy(bannerText = null, alwaysShowBanner = false)
            }
        }
    }
}
