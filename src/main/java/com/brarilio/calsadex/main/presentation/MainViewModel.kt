/*
 * Runs the main screen's shell: startup loading, bottom navigation, the sign-in sheet for
 * protected tabs, the app-rating prompt and the server-driven bottom sheet. All screen state lives
 * in one AppUiState flow, and every change to it is made with update and copy. initializeState
 * must run first. It loads the user, dynamic values, metadata and the bootstrap page, builds the
 * tabs and brand theme, and only then marks the app ready. Click handlers read fields that earlier
 * calls stored, such as bottomNavDestination. Actions raised by the SDUI renderer come back
 * through handleSduiAction, which changes the sheet state or navigates.
 */
package com.brarilio.calsadex.main.presentation

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.sdui.actions.component.BasicLoggingAction
import com.brarilio.android.sdui.actions.component.DeepLinkNavigateAction
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.core.StorefrontDv
import com.brarilio.calsadex.features.order.model.SduiBottomSheetUiState
import com.brarilio.calsadex.main.analytic.GeneralAnalyticLogger
import com.brarilio.calsadex.main.manager.MainViewModelUseCases
import com.brarilio.calsadex.main.model.AppUiState
import com.brarilio.calsadex.navigation.BottomNavItem
import com.brarilio.calsadex.sdui.SduiRendererCoordinator
import com.brarilio.calsadex.sdui.actions.DismissBottomModalAction
import com.brarilio.calsadex.sdui.actions.LoadBottomModalAction
import com.calsadex.domain.model.UserDomain
import com.calsadex.domain.model.app.MetadataDomain
import com.calsadex.domain.model.app.SupportedAccountType
import com.calsadex.domain.model.app.TabIconsConfigDomain
import com.calsadex.domain.usecase.FirebaseAnalyticsUseCase
import com.calsadex.domain.usecase.lwdd.LogLwDDAnalyticUseCase
import com.calsadex.domain.usecase.oclreward.OCLConfigurationUtil
import com.calsadex.feature.reordertab.ReorderTabDestination
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickName
import com.calsadex.lib.analytic.commonlogger.ComponentType
import com.calsadex.lib.analytic.commonlogger.PageViewAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewComponentAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewComponentName
import com.calsadex.lib.analytic.commonlogger.ViewPageName
import com.calsadex.lib.analytic.core.SingularAnalyticLogger
import com.calsadex.lib.analytic.mosaic.MosaicAnalyticLogger
import com.calsadex.lib.navigation.AccountDestination
import com.calsadex.lib.navigation.LearnMoreDestination
import com.calsadex.lib.navigation.LoginWebViewDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.NegativeFeedbackDestination
import com.calsadex.lib.navigation.QrCodeDestination
import com.calsadex.lib.navigation.RewardsDestination
import com.calsadex.lib.ui.model.BrandThemeDetail
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Exposes three read-only flows (brandTheme, uiState, appIsReady) over private mutable ones.
 * testModeManagers is nullable, so test-mode setup does nothing when no such manager is injected.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val mainViewModelUseCases: MainViewModelUseCases,
    private val navigator: Navigator,
    private val generalAnalyticLogger: GeneralAnalyticLogger,
    private val clickAnalyticLogger: ClickAnalyticLogger,
    private val pageViewAnalyticLogger: PageViewAnalyticLogger,
    private val viewComponentAnalyticLogger: ViewComponentAnalyticLogger,
    private val dynamicValues: DynamicValues,
    private val firebaseAnalyticsUseCase: FirebaseAnalyticsUseCase,
    private val oclConfigurationUtil: OCLConfigurationUtil,
    private val singularAnalyticLogger: SingularAnalyticLogger,
    private val testModeManagers: TestModeManagers?,
    private val mosaicAnalyticLogger: MosaicAnalyticLogger
) : ViewModel() {

    /**
     * handleSduiAction is passed as the callback, so the renderer's actions are dispatched back
     * into this view model rather than being handled by the coordinator alone.
     */
    private val sduiCoordinator = SduiRendererCoordinator(::handleSduiAction, "MainVM")

    /**
     * A getter rather than a stored field, so each read returns whatever renderer the coordinator
     * currently holds.
     */
    val sduiRenderer: MosaicComposeRenderer get() = sduiCoordinator.renderer

    /**
     * Stays null until updateUIState maps the startup metadata into a theme.
     */
    private val _brandTheme = MutableStateFlow<BrandThemeDetail?>(null)
    val brandTheme = _brandTheme.asStateFlow()

    /**
     * update on a MutableStateFlow reapplies the lambda if another coroutine changed the value at
     * the same moment, so copying from it keeps fields set by other handlers.
     */
    private val _uiState = MutableStateFlow(AppUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * Becomes true only as the last step of initializeState, after UI state, split URLs and the
     * rating observer are in place. Nothing shown here sets it back to false.
     */
    private val _appIsReady = MutableStateFlow(false)
    val appIsReady = _appIsReady.asStateFlow()

    /**
     * viewModelScope coroutines are cancelled by the framework; the coordinator needs its own
     * clear call.
     */
    override fun onCleared() {
        super.onCleared()
        sduiCoordinator.clear()
    }


    fun openGooglePlayStore() {
        mainViewModelUseCases.startGooglePlayStoreActivity()
    }

    /**
     * A non-null result changes how onBottomNavClick routes the Rewards tab, so it must be loaded
     * before the app is marked ready.
     */
    private suspend fun reloadSplitExperienceUrls() {
        val urls = mainViewModelUseCases.resolveSplitExperienceUrlsUseCase()
        _uiState.update { it.copy(splitExperienceUrls = urls) }
    }

    fun initializeState() {
        viewModelScope.launch {
            val metadataDeferred = async { mainViewModelUseCases.getMetadataUseCase() }
            val forceUpdateDeferred = async { mainViewModelUseCases.shouldForceUpdateUseCase() }
            val userDeferred = async { mainViewModelUseCases.getUserUseCase().getOrNull() }
            val sduiBootstrapDeferred = async { mainViewModelUseCases.getSduiBootstrapPageUseCase() }
            // The four fetches run concurrently, but the user is awaited first because the
            // dynamic-values refresh and the preferred store id depend on it. The other results
            // are awaited only after that work is done.
            // A failed user lookup leaves the app signed out, and a signed-out user is a guest: the
            // empty consumer id selects the logged-out refresh and no preferred store is kept.
            val user = userDeferred.await() ?: UserDomain()
            refreshDynamicValues(user.consumerId)
            mainViewModelUseCases.setPreferredStoreId(user.preferredStoreId)

            // Both conditions must hold. When OCL rewards are enabled and the dynamic value hides
            // loyalty features, the sign-up screen is recorded as already visited.
            val isOclRewardEnabled = oclConfigurationUtil.isOclRewardEnabled()
            if (isOclRewardEnabled &&
                dynamicValues.getValue(StorefrontDv.Integration.sfMobileAndroidShouldHideLoyaltyFeatures)
            ) {
                mainViewModelUseCases.setUserSignUpScreenVisitedUseCase(true)
            }
            // The dynamic value is read after the refresh above has finished, whether that refresh
            // succeeded or failed.
            val isSingleStoreMode = dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidSingleStoreModeEnabled)
            if (isSingleStoreMode) {
                mainViewModelUseCases.determineSingleStoreModeUseCase()
            }

            // Passes this launch's coroutine scope, so tracking started there runs under
            // viewModelScope and stops when the view model is cleared.
            mainViewModelUseCases.trackCartQuantityUseCase(this)
            mainViewModelUseCases.clearStoreStatusBottomSheetShownUseCase()
            // The remaining fetches were started at the top and are only awaited here. Metadata
            // may be null, and updateUIState falls back to defaults in that case.
            val metadata = metadataDeferred.await()
            val forceUpdate = forceUpdateDeferred.await()
            val sduiBootstrapPage = sduiBootstrapDeferred.await()
            updateUIState(metadata, forceUpdate, sduiBootstrapPage)
            reloadSplitExperienceUrls()
            // The rating observer starts only after the tabs and sheet data are in uiState, so its
            // updates copy from a filled-in state.
            observeShowRatingBottomSheet()
            _appIsReady.update { true }
        }
    }

    /**
     * collectLatest cancels any unfinished handling of an older value when a new one arrives. A
     * true value logs a page view before the flag is stored, and false hides the sheet.
     */
    private fun observeShowRatingBottomSheet() {
        viewModelScope.launch {
            mainViewModelUseCases.getShowRatingBottomSheetFlowUseCase()
                .collectLatest { showRatingBottomSheet ->
                    if (showRatingBottomSheet) {
                        logRatingBottomSheetView()
                    }
                    _uiState.update { it.copy(showRatingBottomSheet = showRatingBottomSheet) }
                }
        }
    }

    fun onClickLwDD() {
        // Captured when the click happens, before onDismissBottomSheet resets it, as in
        // onClickSignUp. bottomNavDestination is read inside the coroutine, so it reflects the
        // state when that coroutine runs.
        val shouldReturnToSourceAfterLogin = uiState.value.shouldReturnToSourceAfterLogin
        onDismissBottomSheet()
        viewModelScope.launch {
            // Both calls run in order in one coroutine, so the click event is logged before the
            // deeplink flow starts.
            mainViewModelUseCases.logLwDDAnalyticUseCase(LogLwDDAnalyticUseCase.LwDDEvent.LwDDButtonClick)
            mainViewModelUseCases.startLwDDDeeplinkUseCase.invoke(
                uiState.value.bottomNavDestination,
                shouldReturnToSourceAfterLogin
            )
        }
    }

    /**
     * The tap is logged at once, outside the coroutine. Example: with split-experience URLs
     * loaded, tapping Rewards navigates straight away with no auth check. Tapping Account always
     * goes through handleAuthenticatedRoute.
     */
    fun onBottomNavClick(route: String) {
        generalAnalyticLogger.tapNavigationItem(route)
        viewModelScope.launch {
            if (uiState.value.splitExperienceUrls != null &&
                route == RewardsDestination.route
            ) {
                navigator.navigateAndPopUpToStoreOrder(route)
            } else {
                // These four tabs need a signed-in user. Any other route, such as the order tab,
                // is opened directly.
                val tabsRequireAuth = listOf(
                    RewardsDestination.route,
                    AccountDestination.route,
                    QrCodeDestination.route,
                    ReorderTabDestination.route
                )

                if (route in tabsRequireAuth) {
                    handleAuthenticatedRoute(route)
                } else {
                    navigator.navigateAndPopUpToStoreOrder(route)
                }
            }
        }
    }

    fun onClickLearnMore() {
        // Evaluates to false when there is no bootstrap page, no groups, or no group with that
        // exact name. In those cases the native learn-more screen is opened instead.
        val hasSduiGroup = uiState.value.sduiBootstrapPage?.groups?.any { it.name == "learn_more_sheet" } == true

        if (hasSduiGroup) {
            // Close the auth sheet and show the learn-more sheet from the SDUI bootstrap page
            onDismissBottomSheet()
            _uiState.update {
                it.copy(sduiBottomSheetUiState = SduiBottomSheetUiState(true, "learn_more_sheet"))
            }
            return
        }
        onDismissBottomSheet()
        // onDismissBottomSheet leaves bottomNavDestination unchanged, so reading it after the
        // dismiss still gives the tab that opened the sheet.
        navigator.navigate(LearnMoreDestination.getRouteWithSpecifiedArguments(uiState.value.bottomNavDestination))
    }

    fun onClickSignUp() {
        clickAnalyticLogger.logClickEvent(ClickName.SignUpClick)
        // onDismissBottomSheet sets this flag to false. If it were read after the dismiss, the
        // login route would always get false.
        val shouldReturnToSourceAfterLogin = uiState.value.shouldReturnToSourceAfterLogin
        onDismissBottomSheet()
        navigator.navigate(
            LoginWebViewDestination.getRouteWithSpecifiedArguments(
                bottomNavDestination = uiState.value.bottomNavDestination,
                action = LoginWebViewDestination.Action.SignUp,
                shouldReturnToSourceAfterLogin = shouldReturnToSourceAfterLogin
            )
        )
    }

    /**
     * Same flow as onClickSignUp but passes no action, so the destination's default login action
     * is used.
     */
    fun onClickRewardsSignIn() {
        clickAnalyticLogger.logClickEvent(ClickName.SignInRewardClick)
        val shouldReturnToSourceAfterLogin = uiState.value.shouldReturnToSourceAfterLogin
        onDismissBottomSheet()
        navigator.navigate(
            LoginWebViewDestination.getRouteWithSpecifiedArguments(
                bottomNavDestination = uiState.value.bottomNavDestination,
                shouldReturnToSourceAfterLogin = shouldReturnToSourceAfterLogin
            )
        )
    }

    fun onDismissBottomSheet() {
        // Only the visibility and return flag are reset. bottomNavDestination is kept for the
        // navigation calls that follow a dismiss.
        _uiState.update { it.copy(showAuthSheet = false, shouldReturnToSourceAfterLogin = false) }
    }

    /**
     * When the check succeeds with a value, the sheet is shown only for a signed-out user, and
     * only then is the LwDD view logged. When the check fails or yields no value, the sheet is
     * shown anyway. Either way the requested source route and return flag are stored.
     */
    fun onAuthSheetRequest(sourceRoute: String, returnToSource: Boolean = false) {
        viewModelScope.launch {
            val result = mainViewModelUseCases.isUserAuthenticatedUseCase()
            result.getOrNull()?.let { isUserAuthenticated ->
                if (!isUserAuthenticated) {
                    mainViewModelUseCases.logLwDDButtonViewUseCase()
                }
                _uiState.update {
                    it.copy(
                        showAuthSheet = !isUserAuthenticated,
                        bottomNavDestination = sourceRoute,
                        shouldReturnToSourceAfterLogin = returnToSource
                    )
                }
            }
            // Runs only when the block above did not, because either no value came back or the
            // outcome is a Failure. The error logged comes from the Failure, or from the throwable
            // that the Success carries.
            if (result.getOrNull() == null || result is Outcome.Failure) {
                val error: Throwable? = when (result) {
                    is Outcome.Failure -> result.error
                    is Outcome.Success -> result.throwable
                }
                Timber.e(error, "Error checking if user is authenticated for auth-sheet request")
                _uiState.update {
                    it.copy(
                        showAuthSheet = true,
                        bottomNavDestination = sourceRoute,
                        shouldReturnToSourceAfterLogin = returnToSource
                    )
                }
            }
        }
    }

    fun flushTelemetryEvents() {
        mainViewModelUseCases.flushTelemetryUseCase.invoke()
    }

    fun initSingular() {
        singularAnalyticLogger.initialize()
    }

    /**
     * The app-open event goes to two sinks: the general analytics logger and Firebase.
     */
    fun sendAppOpenEvent() {
        generalAnalyticLogger.actionAppOpen()
        firebaseAnalyticsUseCase(FirebaseAnalyticsUseCase.CheckersGAEvent.AppOpen)
    }

    fun sendAppCloseEvent() {
        generalAnalyticLogger.actionAppClose()
    }

    /**
     * A non-empty consumer id selects the authenticated refresh; an empty one selects the
     * logged-out refresh. A failed refresh is only logged, so startup continues with whatever
     * values are already present.
     */
    private suspend fun refreshDynamicValues(consumerId: String) {
        val outcome = if (consumerId.isNotEmpty()) {
            Timber.d("Refreshing DV on app start launch with: $consumerId")
            mainViewModelUseCases.dvRefreshHelper.refreshOnAuthenticationSuccess(consumerId)
        } else {
            Timber.d("Refreshing DV on app start up for logout user.")
            mainViewModelUseCases.dvRefreshHelper.refreshOnLogout()
        }
        when (outcome) {
            is Outcome.Success -> Timber.d("DynamicValues refresh successful!")
            is Outcome.Failure -> Timber.e(outcome.error, "DynamicValues refresh failed!!!")
        }
    }

    private suspend fun updateUIState(metadata: MetadataDomain?, forceUpdate: Boolean, sduiBootstrapPage: MosaicPage? = null) {
        // Fetched before update because update's lambda cannot suspend and may be applied more
        // than once.
        val signIntoRewardsBottomSheet = mainViewModelUseCases.getSignIntoRewardsBottomSheetUseCase()
        // With null metadata, supportedAccountType is null, the static reward screen is off, and
        // the tabs fall back to their defaults.
        _uiState.update {
            it.copy(
                signIntoRewardsBottomSheet = signIntoRewardsBottomSheet,
                supportedAccountType = metadata?.supportedAccountType,
                forceUpdate = forceUpdate,
                bottomNavItems = createBottomNavItems(metadata),
                sduiBootstrapPage = sduiBootstrapPage,
                staticRewardScreenEnabled = metadata?.uiVariationsConfigDomain?.staticRewardScreenConfig?.enabled ?: false
            )
        }
        // The theme is mapped from the same metadata, which may be null, after uiState has been
        // updated.
        _brandTheme.update { mainViewModelUseCases.mapBrandThemeDetailManager(metadata) }
    }

    /**
     * A signed-in user is taken to the tab. A signed-out user stays put, a sheet page view is
     * logged and the sign-in sheet opens with this route remembered. If the check fails or returns
     * no value, the page view is still logged and the sheet opens, but no navigation happens.
     */
    private suspend fun handleAuthenticatedRoute(route: String) {
        val result = mainViewModelUseCases.isUserAuthenticatedUseCase()
        result.getOrNull()?.let { isUserAuthenticated ->
            if (!isUserAuthenticated) {
                logPageView(route)
                mainViewModelUseCases.logLwDDButtonViewUseCase()
            }
            _uiState.update {
                it.copy(
                    showAuthSheet = !isUserAuthenticated,
                    bottomNavDestination = route
                )
            }
            if (isUserAuthenticated) {
                navigator.navigateAndPopUpToStoreOrder(route)
            }
        }
        if (result.getOrNull() == null || result is Outcome.Failure) {
            val error: Throwable? = when (result) {
                is Outcome.Failure -> result.error
                is Outcome.Success -> result.throwable
            }
            logPageView(route)
            Timber.e(error, "Error checking if user is authenticated")
            _uiState.update { it.copy(showAuthSheet = true, bottomNavDestination = route) }
        }
    }

    /**
     * Only the four tabs that need a signed-in user have a sheet page name. Any other route
     * returns null, so logPageView records nothing for it.
     */
    private fun getSheetViewName(route: String): ViewPageName? {
        return when (route) {
            RewardsDestination.route -> ViewPageName.SignInRewardsSheet
            AccountDestination.route -> ViewPageName.SignInAccountSheet
            QrCodeDestination.route -> ViewPageName.SignInQrCodeSheet
            ReorderTabDestination.route -> ViewPageName.SignInReorderSheet
            else -> null
        }
    }

    private fun logPageView(route: String) {
        getSheetViewName(route)?.let { sheetViewName ->
            pageViewAnalyticLogger.logViewPageEvent(
                viewPageName = sheetViewName
            )
        }
    }

    /**
     * External accounts always get the rewards tab. Otherwise the OCL configuration decides from
     * the account type, which may be null when metadata is missing.
     */
    private fun shouldShowRewardsTab(data: MetadataDomain?): Boolean {
        return when {
            data?.supportedAccountType == SupportedAccountType.EXTERNAL_ACCOUNT -> true
            oclConfigurationUtil.shouldShowOclRewardsTab(data?.supportedAccountType) -> true
            else -> return false
        }
    }

    /**
     * The user is read before the status is cleared. If the user lookup fails, the logged property
     * is an empty string.
     */
    fun clearRatingBottomSheetStatus() {
        viewModelScope.launch {
            val consumerId = mainViewModelUseCases.getUserUseCase().getOrNull()?.consumerId
            mainViewModelUseCases.clearShowRatingBottomSheetUseCase()
            clickAnalyticLogger.logClickEvent(
                clickName = ClickName.AppRatingPromptClose,
                additionalProperties = mapOf(
                    "store_id" to (consumerId.orEmpty())
                )
            )
        }
    }

    /**
     * Logs the answer and then navigates to the feedback screen. The rating status is not cleared
     * here.
     */
    fun onRatingBottomSheetNegativeClick() {
        viewModelScope.launch {
            val consumerId = mainViewModelUseCases.getUserUseCase().getOrNull()?.consumerId
            clickAnalyticLogger.logClickEvent(
                clickName = ClickName.AppRatingPromptAnswer,
                additionalProperties = mapOf(
                    "store_id" to (consumerId.orEmpty()),
                    "answer" to "NeedsWork"
                )
            )
            navigator.navigate(NegativeFeedbackDestination.route)
        }
    }

    /**
     * Starts its own coroutine, so callers go on without waiting. It logs both the answer and the
     * view of the system rating popup.
     */
    private fun logRatingBottomSheetPositiveClick() {
        viewModelScope.launch {
            val consumerId = mainViewModelUseCases.getUserUseCase().getOrNull()?.consumerId
            clickAnalyticLogger.logClickEvent(
                clickName = ClickName.AppRatingPromptAnswer,
                additionalProperties = mapOf(
                    "store_id" to (consumerId.orEmpty()),
                    "answer" to "loveIt"
                )
            )
            viewComponentAnalyticLogger.logViewComponentEvent(
                viewComponentName = ViewComponentName.AppStoreRating,
                componentType = ComponentType.SystemPopup,
                additionalProperties = mapOf(
                    "store_id" to (consumerId.orEmpty())
                )
            )
        }
    }

    /**
     * Suspends for the user lookup. It is called by the rating observer for each true emission.
     */
    private suspend fun logRatingBottomSheetView() {
        val consumerId = mainViewModelUseCases.getUserUseCase().getOrNull()?.consumerId
        pageViewAnalyticLogger.logViewPageEvent(
            viewPageName = ViewPageName.AppRatingPrompt,
            consumerId = consumerId,
            properties = mapOf("store_id" to (consumerId.orEmpty()))
        )
    }

    /**
     * The logging runs in its own coroutine. The review flow is launched for each ReviewInfo the
     * manager emits, and clearRatingBottomSheetStatus runs only once that flow completes.
     */
    fun onRatingBottomSheetPositiveClick(activity: Activity) {
        viewModelScope.launch {
            logRatingBottomSheetPositiveClick()
            mainViewModelUseCases.requestReviewInfoManager()
                .collectLatest { reviewInfo -> mainViewModelUseCases.launchReviewFlowManager(activity, reviewInfo) }
            clearRatingBottomSheetStatus()
        }
    }

    /**
     * Tab order is fixed: order or home first, then rewards, reorder and scan when enabled, and
     * account last. Example: reorder enabled, rewards allowed, QR off gives home, rewards,
     * reorder, account.
     */
    private fun createBottomNavItems(metadata: MetadataDomain?): List<BottomNavItem> {
        val showRewards = shouldShowRewardsTab(metadata)
        val showScan = metadata?.qrCodeEnabled ?: false
        val isReorderTabEnabled = mainViewModelUseCases.isReorderTabEnabledUseCase()
        val customOrderIcon = dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidCustomOrderIcon)
        val tabIcons = metadata?.uiVariationsConfigDomain?.tabIcons

        val orderItem = (if (isReorderTabEnabled) BottomNavItem.home else BottomNavItem.order)
            .let { item ->
                when {
                    // Metadata tab icons take precedence. If they are enabled with a non-empty
                    // order URL, that URL sets iconUrl. Otherwise a non-empty dynamic-value icon
                    // sets customIconUrl. Otherwise the default item is used.
                    tabIcons?.enabled == true && tabIcons.orderIconUrl.isNotEmpty() -> item.copy(iconUrl = tabIcons.orderIconUrl)
                    customOrderIcon.isNotEmpty() -> item.copy(customIconUrl = customOrderIcon)
                    else -> item
                }
            }

        // listOfNotNull drops the disabled tabs, so the list holds two to five items.
        return listOfNotNull(
            orderItem,
            if (showRewards) BottomNavItem.rewards.applyTabIconUrl(tabIcons, tabIcons?.rewardsIconUrl.orEmpty()) else null,
            if (isReorderTabEnabled) BottomNavItem.reorder.applyTabIconUrl(tabIcons, tabIcons?.reorderTabIconUrl.orEmpty()) else null,
            if (showScan) BottomNavItem.scan.applyTabIconUrl(tabIcons, tabIcons?.scanIconUrl.orEmpty()) else null,
            BottomNavItem.account.applyTabIconUrl(tabIcons, tabIcons?.accountIconUrl.orEmpty())
        )
    }

    /**
     * The item is returned unchanged unless tab icons are enabled and the URL is non-empty.
     * Example: enabled true with rewardsIconUrl empty keeps the default rewards icon.
     */
    private fun BottomNavItem.applyTabIconUrl(tabIcons: TabIconsConfigDomain?, iconUrl: String): BottomNavItem =
        when {
            tabIcons?.enabled != true -> this
            iconUrl.isEmpty() -> this
            else -> copy(iconUrl = iconUrl)
        }

    /**
     * Returns immediately when no test-mode manager was injected. Otherwise the single-store mode
     * is forced in a coroutine.
     */
    fun handleTestModeSetup(isSingleStoreMode: Boolean) {
        testModeManagers ?: return
        viewModelScope.launch {
            testModeManagers.forceSetSingleStoreModeManager(isSingleStoreMode)
        }
    }

    /**
     * Dismisses the SDUI bottom sheet and clears the SDUI state.
     */
    fun dismissSduiBottomSheet() {
        _uiState.update { it.copy(sduiBottomSheetUiState = SduiBottomSheetUiState()) }
    }

    /**
     * Dispatches on the concrete action type. Logging actions are handled synchronously, while
     * sheet and navigation actions update state or navigate in a coroutine. Unknown types are only
     * logged as a warning.
     */
    private fun handleSduiAction(mosaicAction: MosaicAction) {
        when (val action = mosaicAction.action) {
            is LoadBottomModalAction -> {
                Timber.d("[SDUI Action] MainVM: LoadBottomModalAction groupName=${action.data.groupName}")
                viewModelScope.launch {
                    _uiState.update {
                        // The group name from the action becomes the sheet's content key, and the
                        // sheet is marked visible.
                        it.copy(sduiBottomSheetUiState = SduiBottomSheetUiState(true, action.data.groupName))
                    }
                }
            }

            is DismissBottomModalAction -> {
                Timber.d("[SDUI Action] MainVM: DismissBottomModalAction")
                viewModelScope.launch {
                    dismissSduiBottomSheet()
                }
            }

            is DeepLinkNavigateAction -> {
                Timber.d("[SDUI Action] MainVM: DeepLinkNavigateAction path=${action.data.path}")
                viewModelScope.launch {
                    // The sheet is closed before navigating, so it is already hidden when the new
                    // screen opens.
                    dismissSduiBottomSheet()
                    handleDeepLinkNavigateAction(action)
                }
            }

            is BasicLoggingAction -> {
                mosaicAnalyticLogger.handleBasicLoggingAction(action)
            }

            else -> {
                Timber.w("[SDUI Action] MainVM: Unhandled action type: ${mosaicAction.action.type}")
            }
        }
    }

    /**
     * The SDUI deeplink handler splits the path into a route and query parameters. Only the login
     * web view route is acted on; every other route is logged as unhandled.
     */
    internal fun handleDeepLinkNavigateAction(action: DeepLinkNavigateAction) {
        val originalPath = action.data.path
        Timber.d("[SDUI Navigation] MainVM: Received deeplink action with path: $originalPath")

        val navigationResult = mainViewModelUseCases.sduiDeeplinkHandler.parseNavigationPath(originalPath)
        val route = navigationResult.route
        val queryParams = navigationResult.queryParameters

        Timber.d("[SDUI Navigation] MainVM: Parsed route: $route, queryParams: $queryParams")

        when (route) {
            LoginWebViewDestination.route -> {
                val actionStr = queryParams["action"]
                // valueOf is case-sensitive and throws on unknown names; runCatching turns that
                // into null. Example: action=SignUp gives SignUp, while a missing or unmatched
                // value falls back to SignIn.
                val loginAction = actionStr?.let {
                    runCatching { LoginWebViewDestination.Action.valueOf(it) }.getOrNull()
                } ?: LoginWebViewDestination.Action.SignIn
                Timber.d("[SDUI Navigation] MainVM: Navigating to login web view, action: $loginAction")
                // shouldReturnToSourceAfterLogin is not passed here, so the destination's default
                // for it applies.
                navigator.navigate(
                    LoginWebViewDestination.getRouteWithSpecifiedArguments(
                        bottomNavDestination = uiState.value.bottomNavDestination,
                        action = loginAction
                    )
                )
            }

            else -> {
                Timber.w("[SDUI Navigation] MainVM: Unhandled route: $route (original path: $originalPath)")
            }
        }
    }
}
