/*
 * Runs the account tab. initializeState loads app metadata, chooses the cancel-aware or the
 * regular init path, refreshes the user and fills the single AccountUiState flow with profile
 * data, links, flags and the SDUI page. A failed refresh leads to a sign-in sheet for HTTP 401/403
 * and to a retry sheet for any other error. Click handlers log analytics, navigate through
 * Navigator or switch sheet fields in that same state. Server-driven UI actions come back through
 * the coordinator's callback into handleSduiAction, which opens or closes the SDUI sheet or routes
 * the deep links it supports.
 */
package com.brarilio.calsadex.features.account.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction
import com.brarilio.android.sdui.actions.component.BasicLoggingAction
import com.brarilio.android.sdui.actions.component.DeepLinkNavigateAction
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.R
import com.brarilio.calsadex.core.StorefrontDv
import com.brarilio.calsadex.features.account.analytic.AccountAnalyticLogger
import com.brarilio.calsadex.features.account.model.AccountUiState
import com.brarilio.calsadex.features.account.model.DeleteAccountBottomSheetUiModel
import com.brarilio.calsadex.features.account.model.ExternalLinkUiModel
import com.brarilio.calsadex.features.account.usecase.AccountUseCases
import com.brarilio.calsadex.features.order.model.SduiBottomSheetUiState
import com.brarilio.calsadex.sdui.SduiRendererCoordinator
import com.brarilio.calsadex.sdui.actions.DismissBottomModalAction
import com.brarilio.calsadex.sdui.actions.LoadBottomModalAction
import com.calsadex.domain.model.account.LegalScreens
import com.calsadex.domain.model.app.MetadataDomain
import com.calsadex.domain.model.app.SupportedAccountType
import com.calsadex.domain.model.app.getStoreHeaderBackgroundUrl
import com.calsadex.domain.usecase.lwdd.LogLwDDAnalyticUseCase
import com.calsadex.domain.usecase.notifications.GetPushNotificationVersionUseCase
import com.calsadex.domain.usecase.notifications.IsPushNotificationEnabledUseCase
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickName
import com.calsadex.lib.analytic.commonlogger.PageViewAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewPageName
import com.calsadex.lib.analytic.data.NetworkApiException
import com.calsadex.lib.analytic.mosaic.MosaicAnalyticLogger
import com.calsadex.lib.common.CurrentLocalDateTime
import com.calsadex.lib.common.CurrentUtcDatTime
import com.calsadex.lib.common.DeviceId
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.navigation.AccountDestination
import com.calsadex.lib.navigation.InAppWebViewDestination
import com.calsadex.lib.navigation.LearnMoreDestination
import com.calsadex.lib.navigation.LegalWebViewScreenDestination
import com.calsadex.lib.navigation.LoginWebViewDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.NotificationsManagementDestination
import com.calsadex.lib.navigation.NotificationsManagementV2Destination
import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.ui.model.AdditionalErrorInfo
import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel
import com.calsadex.lib.util.formatDebugInfo
import com.calsadex.lib.util.formatDeviceId
import com.calsadex.lib.util.formatPhoneNumber
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.ZonedDateTime
import javax.inject.Inject
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

@Suppress("LongParameterList")
@HiltViewModel
class AccountViewModel @Inject constructor(
    @CurrentUtcDatTime private val nowDateTime: () -> ZonedDateTime,
    @CurrentLocalDateTime private val localDateTime: () -> ZonedDateTime,
    @DeviceId private val deviceId: String,
    private val stringResourcesProvider: StringResourcesProvider,
    private val navigator: Navigator,
    private val useCases: AccountUseCases,
    private val accountAnalyticLogger: AccountAnalyticLogger,
    private val pageViewAnalyticLogger: PageViewAnalyticLogger,
    private val dynamicValues: DynamicValues,
    private val clickAnalyticLogger: ClickAnalyticLogger,
    private val isPushNotificationEnabledUseCase: IsPushNotificationEnabledUseCase,
    private val getPushNotificationVersionUseCase: GetPushNotificationVersionUseCase,
    private val mosaicAnalyticLogger: MosaicAnalyticLogger
) : ViewModel() {

    /**
     * Backing state for the screen. Every change goes through update { copy(...) }, which applies
     * the copy atomically, so coroutines launched by different handlers keep each other's fields
     * instead of overwriting them.
     */
    @Suppress("PrivatePropertyName")
    private val _uiState = MutableStateFlow(AccountUiState())
    val uiState: StateFlow<AccountUiState> = _uiState.asStateFlow()

    /**
     * The coordinator is given handleSduiAction as its callback, so actions raised by the rendered
     * server-driven page are handled in this ViewModel. The renderer below is read from the
     * coordinator on each access.
     */
    private val sduiCoordinator = SduiRendererCoordinator(::handleSduiAction, "AccountVM")
    val sduiRenderer: MosaicComposeRenderer get() = sduiCoordinator.renderer

    /**
     * Releases the coordinator when the ViewModel is destroyed. After that its callback should no
     * longer fire into a scope that has been cancelled.
     */
    override fun onCleared() {
        super.onCleared()
        sduiCoordinator.clear()
    }

    /**
     * Sets the loading flag before any suspending work. The regular path and its error paths clear
     * it again, but the cancel path below navigates away and leaves it set. A failed metadata load
     * becomes null, and later steps fall back to null-safe defaults.
     */
    fun initializeState() {
        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isLoadingAccountInformation = true
                )
            }
            val metadata = useCases.getAppMetadataUseCase().getOrNull()
            if (useCases.checkLwDDButtonVisibilityUseCase(metadata?.clientId)) {
                lwDDInit(metadata)
            } else {
                regularInit(metadata)
            }
        }
    }

    /**
     * Reads a stored cancel flag. A missing or failed read counts as false. If the flag is set, it
     * is reset so that it is consumed only once, and the user is sent to store order with the back
     * stack cleared. Otherwise the regular init runs.
     */
    private suspend fun lwDDInit(metadata: MetadataDomain?) = withContext(viewModelScope.coroutineContext) {
        val isUserCanceledLwDD = useCases.getLwDDOnCancelUseCase().getOrNull() ?: false
        if (isUserCanceledLwDD) {
            useCases.setLwDDOnCancelUseCase(false)
            onDismissSignInBottomSheet()
        } else {
            regularInit(metadata)
        }
    }

    /**
     * The bootstrap page is fetched first, and a failure is stored as a null
     * roverPageMosaicResponse. The user refresh follows. Only a successful refresh logs the two
     * page views and fills the profile fields. The failure branch below then decides which sheet
     * to show.
     */
    private suspend fun regularInit(metadata: MetadataDomain?) = withContext(viewModelScope.coroutineContext) {
        val sduiPageMosaicResponse = useCases.getSduiBootstrapPageUseCase().getOrNull()
        val user = useCases.refreshUserUseCase()
        user.onSuccess { user ->
            pageViewAnalyticLogger.logViewPageEvent(
                viewPageName = ViewPageName.AccountTab
            )
            // Links are built before the analytics call so the event can list their titles. For
            // example, titles Menu and Help are logged as the string "[Menu, Help]".
            val externalLinks = getExternalLinks()
            accountAnalyticLogger.viewPage(
                mapOf("external_links_shown" to externalLinks.map { it.title }.toString())
            )
            // When this dynamic value is off, externalAccountDisplayId is set to an empty string
            // rather than the user's external id.
            val isExternalAccountDisplayIdEnabled = dynamicValues.getValue(StorefrontDv.OrderExperience.sfAndroidCheckInCodeEnabled)
            val isSignIntoRewardsBottomSheetUiState = useCases.getSignIntoRewardsBottomSheetUseCase()
            // A successful load also resets the retry sheet to its default, hidden model and
            // closes the sign-out sheet, so a reload after an error leaves no stale sheet open.
            // isAnonymous is true only for EXTERNAL_ACCOUNT; a null metadata gives false.
            _uiState.update {
                it.copy(
                    isLoadingAccountInformation = false,
                    firstName = user.firstName,
                    lastName = user.lastName,
                    initials = getInitials(
                        firstName = user.firstName,
                        lastName = user.lastName
                    ),
                    phoneNumber = formatPhoneNumber(user.mobilePhone),
                    email = user.email,
                    year = getYear(),
                    retryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel(),
                    isShownSignOutBottomSheet = false,
                    isPushNotificationEnabled = isPushNotificationEnabledUseCase(),
                    isAnonymous = metadata?.supportedAccountType == SupportedAccountType.EXTERNAL_ACCOUNT,
                    isSignIntoRewardsBottomSheetUiState = isSignIntoRewardsBottomSheetUiState,
                    signOutSubtitle = getSignOutSubtitle(metadata?.supportedAccountType),
                    externalAccountDisplayId = if (isExternalAccountDisplayIdEnabled) {
                        user.externalUserId
                    } else {
                        ""
                    },
                    externalLinks = externalLinks.toPersistentList(),
                    storeBackgroundUrl = metadata?.getStoreHeaderBackgroundUrl().orEmpty(),
                    rewardsTabIconUrl = metadata?.uiVariationsConfigDomain?.tabIcons?.rewardsIconUrl.orEmpty(),
                    roverPageMosaicResponse = sduiPageMosaicResponse
                )
            }
        }

        // Unauthorized users get the sign-in sheet, any other error offers a retry
        if (user.getOrNull() == null || user is Outcome.Failure) {
            // Two failure shapes are handled: a Failure outcome carries error, and a Success with
            // no user carries throwable. Both take the same check. For example, a
            // NetworkApiException with httpCode 403 shows the sign-in sheet, while a 500 or any
            // non-network error shows the retry sheet.
            if (user is Outcome.Failure) {
                val error = user.error
                Timber.e(error)
                when {
                    error is NetworkApiException && error.httpCode in UNAUTHORIZED_HTTP_CODES -> showSignInBottomSheet()
                    else -> showRetryableError()
                }
            } else {
                // Reached when the outcome is not a Failure but holds no user. The cast to Success
                // reads the throwable attached to it.
                val throwableError = (user as Outcome.Success).throwable
                Timber.e(throwableError)
                when {
                    throwableError is NetworkApiException && throwableError.httpCode in UNAUTHORIZED_HTTP_CODES -> showSignInBottomSheet()
                    else -> showRetryableError()
                }
            }
        }

        // Returns the refresh outcome to the caller. initializeState does not read it.
        return@withContext user
    }

    /**
     * Turns the detection result into a lowercase string, such as true becoming "true", for the
     * page-view parameter. Both analytics events are logged before the state changes to
     * unauthorized and loading stops.
     */
    private suspend fun showSignInBottomSheet() {
        val doorDashAppDetected = useCases.detectDoorDashCxAppUseCase().toString().lowercase()
        pageViewAnalyticLogger.logViewPageEvent(
            viewPageName = ViewPageName.SignInAccountSheet,
            customParameters = mapOf("hasDoorDashApp" to doorDashAppDetected)
        )
        useCases.logLwDDButtonViewUseCase()

        val isSignIntoRewardsBottomSheetUiState = useCases.getSignIntoRewardsBottomSheetUseCase()
        _uiState.update {
            it.copy(
                isLoadingAccountInformation = false,
                isUnauthorizedUser = true,
                isSignIntoRewardsBottomSheetUiState = isSignIntoRewardsBottomSheetUiState
            )
        }
    }

    /**
     * Builds a fresh error model on each call, so the device id and the local timestamp shown in
     * the debug info reflect the moment of failure.
     */
    private fun showRetryableError() {
        _uiState.update {
            it.copy(
                isLoadingAccountInformation = false,
                retryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel(
                    isVisible = true,
                    errorMessage = stringResourcesProvider.getString(R.string.spendgo_bottomsheet_subtitle_account),
                    additionalErrorInfo = AdditionalErrorInfo(
                        isDetailedWebviewErrorEnabled = dynamicValues.getValue(StorefrontDv.Observability.isDetailedWebviewErrorEnabled),
                        deviceId = formatDeviceId(deviceId = deviceId),
                        timestamp = formatDebugInfo(datetime = localDateTime())
                    )
                )
            )
        }
    }

    /**
     * Returns nothing while the dynamic value is off. Otherwise links are sorted by ascending
     * priority, mapped to UI models, and then those failing isValid are dropped. Filtering after
     * the sort keeps the order: priorities 3, 1, 2 with the 2 invalid give 1, 3.
     */
    private suspend fun getExternalLinks(): List<ExternalLinkUiModel> {
        return if (dynamicValues.getValue(StorefrontDv.Customization.sfAndroidExternalLinksEnabled)) {
            useCases.getExternalLinksUseCase()
                .sortedBy { it.priority }
                .map { externalLinkDomainModel ->
                    ExternalLinkUiModel(
                        iconName = externalLinkDomainModel.iconName,
                        link = externalLinkDomainModel.link,
                        title = externalLinkDomainModel.title,
                        body = externalLinkDomainModel.body,
                        priority = externalLinkDomainModel.priority
                    )
                }
                .filter { it.isValid() }
        } else {
            emptyList()
        }
    }

    /**
     * The link's priority is logged as its position, together with a fixed "more_tab" source. The
     * link then opens in the in-app web view.
     */
    fun onExternalLinkClick(link: ExternalLinkUiModel) {
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.ExternalLinkTap,
            customParameters = mapOf(
                "link_name" to link.title,
                "link" to link.link,
                "position" to link.priority,
                "source" to "more_tab"
            )
        )
        navigator.navigate(destination = InAppWebViewDestination.getRouteWithSpecifiedArguments(link.link))
    }

    /**
     * Logs the button click before starting the deep link, and passes the account route to the use
     * case.
     */
    fun onClickLwDD() {
        viewModelScope.launch {
            useCases.logLwDDAnalyticUseCase(LogLwDDAnalyticUseCase.LwDDEvent.LwDDButtonClick)
            useCases.startLwDDDeeplinkUseCase(AccountDestination.route)
        }
    }

    fun onClickLegalLink(screen: LegalScreens) {
        navigator.navigate(
            destination = LegalWebViewScreenDestination.getRouteWithSpecifiedArguments(screen)
        )
    }

    /**
     * Navigation happens only after a successful logout. On failure the error is only logged and
     * the user stays on this screen.
     */
    fun onClickClearUserDetails() {
        clickAnalyticLogger.logClickEvent(ClickName.LogoutClick)
        viewModelScope.launch {
            useCases.logoutUseCase()
                .onSuccess {
                    navigateAndPopUpToStoreOrder()
                }
                .onFailure { throwable ->
                    Timber.e(throwable, "Unable to logout user!!!")
                }
        }
    }

    /**
     * Only opens the confirmation sheet. The actual logout is done by onClickClearUserDetails.
     */
    fun onClickSignOut() {
        _uiState.update {
            it.copy(
                isShownSignOutBottomSheet = true
            )
        }
    }

    /**
     * The deletion is two-step. This confirmation sheet's primary button runs deleteAccount and
     * its secondary button closes the sheet.
     */
    fun onClickDeleteAccount() {
        _uiState.update {
            it.copy(
                deleteAccountBottomSheetUiModel = DeleteAccountBottomSheetUiModel(
                    isOpen = true,
                    headerTitle = stringResourcesProvider.getString(R.string.delete_account_confirm_title),
                    bodyText = stringResourcesProvider.getString(R.string.delete_account_confirm_body),
                    actionTitlePrimary = stringResourcesProvider.getString(R.string.delete_account_confirm_primary),
                    actionTitleSecondary = stringResourcesProvider.getString(R.string.delete_account_confirm_secondary),
                    onClickPrimary = ::deleteAccount,
                    onClickSecondary = ::dismissDeleteAccountBottomSheet
                )
            )
        }
    }

    private fun deleteAccount() {
        viewModelScope.launch {
            // On failure the error is logged, the confirmation sheet is closed and the retry sheet
            // is shown.
            useCases.deleteAccountUseCase()
                .onSuccess {
                    // Logout runs before the result sheet is built. The sheet is shown whatever
                    // logout returns.
                    useCases.logoutUseCase()
                    // Replaces the confirmation with a result sheet that has no secondary title.
                    // Both of its callbacks lead to store order.
                    _uiState.update {
                        it.copy(
                            deleteAccountBottomSheetUiModel = DeleteAccountBottomSheetUiModel(
                                isOpen = true,
                                headerTitle = stringResourcesProvider.getString(R.string.delete_account_title),
                                bodyText = stringResourcesProvider.getString(R.string.delete_account_body),
                                actionTitlePrimary = stringResourcesProvider.getString(R.string.delete_account_primary),
                                onClickPrimary = ::navigateAndPopUpToStoreOrder,
                                onClickSecondary = ::navigateAndPopUpToStoreOrder
                            )
                        )
                    }
                }
                .onFailure { throwable ->
                    Timber.e(throwable, "Unable to delete account")
                    // The confirmation sheet is closed first, so the retry sheet is the only one
                    // left open.
                    dismissDeleteAccountBottomSheet()
                    showRetryableError()
                }
        }
    }

    /**
     * Navigates to store order through navigateAndPopUpToStoreOrder. It is used by logout and by
     * both buttons of the deletion result sheet.
     */
    private fun navigateAndPopUpToStoreOrder() {
        navigator.navigateAndPopUpToStoreOrder(StoreOrderDestination.route)
    }

    /**
     * A default DeleteAccountBottomSheetUiModel means the sheet is closed.
     */
    private fun dismissDeleteAccountBottomSheet() {
        _uiState.update {
            it.copy(deleteAccountBottomSheetUiModel = DeleteAccountBottomSheetUiModel())
        }
    }

    fun onClickCancelSignOut() {
        _uiState.update {
            it.copy(
                isShownSignOutBottomSheet = false
            )
        }
    }

    /**
     * The click is logged even when nothing opens. Missing metadata or an empty editProfileUrl
     * leaves the user on this screen.
     */
    fun onClickManageAccount() {
        clickAnalyticLogger.logClickEvent(ClickName.ManageAccountClick)
        viewModelScope.launch {
            val metadata = useCases.getAppMetadataUseCase().getOrNull()
            val editProfileUrl = metadata?.editProfileUrl.orEmpty()
            if (editProfileUrl.isNotEmpty()) {
                navigator.navigate(
                    destination = InAppWebViewDestination.getRouteWithSpecifiedArguments(editProfileUrl)
                )
            }
        }
    }

    /**
     * Chooses the notifications screen by version. A version other than V1 or V2 gives no route,
     * and no navigation happens.
     */
    fun onClickManageNotifications() {
        viewModelScope.launch {
            val route = when (getPushNotificationVersionUseCase()) {
                GetPushNotificationVersionUseCase.PushNotificationVersion.V1 -> NotificationsManagementDestination.route
                GetPushNotificationVersionUseCase.PushNotificationVersion.V2 -> NotificationsManagementV2Destination.route
                else -> null
            }
            if (route != null) {
                navigator.navigate(route)
            }
        }
    }

    /**
     * Opens the login web view with the account route as its bottom-nav destination and the
     * default action.
     */
    fun onClickSignInToRewards() =
        navigator.navigate(LoginWebViewDestination.getRouteWithSpecifiedArguments(AccountDestination.route))

    fun onClickLearnMore() =
        navigator.navigate(LearnMoreDestination.getRouteWithSpecifiedArguments(AccountDestination.route))

    /**
     * Same login web view as sign-in, but with Action.SignUp.
     */
    fun onClickSignUp() {
        clickAnalyticLogger.logClickEvent(
            clickName = ClickName.SignUpClick
        )
        navigator.navigate(
            destination = LoginWebViewDestination.getRouteWithSpecifiedArguments(
                bottomNavDestination = AccountDestination.route,
                action = LoginWebViewDestination.Action.SignUp
            )
        )
    }

    /**
     * Clears the back stack to store order. It is also called by the cancel path in lwDDInit.
     */
    fun onDismissSignInBottomSheet() {
        navigator.navigateAndClearBackStack(StoreOrderDestination.route)
    }

    /**
     * Hides the retry sheet and clears loading before popping, so the state is clean if this
     * screen is shown again.
     */
    fun onGoBack() {
        _uiState.update {
            it.copy(
                retryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel(),
                isLoadingAccountInformation = false
            )
        }

        navigator.popBackStack()
    }

    /**
     * Rather than calling initializeState directly, this reloads by navigating to the account
     * route with a cleared back stack.
     */
    fun onRetryLoadAccountInformation() {
        _uiState.update {
            it.copy(
                retryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel()
            )
        }
        navigator.navigateAndClearBackStack(AccountDestination.route)
    }

    /**
     * Both names must be non-empty. "Ann" and "Lee" give "AL", while "" and "Lee" give "". Letters
     * are not uppercased.
     */
    private fun getInitials(firstName: String, lastName: String): String {
        return if (firstName.firstOrNull() != null && lastName.firstOrNull() != null) {
            "${firstName.firstOrNull()}${lastName.firstOrNull()}"
        } else {
            ""
        }
    }

    /**
     * Takes the year from the injected UTC clock as a plain number string.
     */
    private fun getYear(): String = nowDateTime().year.toString()

    /**
     * Only SF_ACCOUNT gets the loyalty-less subtitle; the other types and null get sign_in_again.
     * Because this when is an expression, adding a new SupportedAccountType case will not compile
     * until it is given a branch here.
     */
    private fun getSignOutSubtitle(accountType: SupportedAccountType?): Int {
        return when (accountType) {
            SupportedAccountType.SF_ACCOUNT_LOYALTY,
            SupportedAccountType.EXTERNAL_ACCOUNT,
            null -> R.string.sign_in_again

            SupportedAccountType.SF_ACCOUNT -> R.string.loyalty_less_logout_subtitle
        }
    }

    /**
     * Resetting to the default SduiBottomSheetUiState hides the SDUI sheet.
     */
    fun dismissSduiBottomSheet() {
        _uiState.update { it.copy(sduiBottomSheetUiState = SduiBottomSheetUiState()) }
    }

    /**
     * Callback given to the coordinator. Handlers that change state launch in viewModelScope,
     * while logging actions run directly.
     */
    private fun handleSduiAction(mosaicAction: MosaicAction) {
        when (val action = mosaicAction.action) {
            is LoadBottomModalAction -> {
                // The groupName of the action is stored in the state so the sheet can render that
                // group.
                Timber.d("[SDUI Action] AccountVM: LoadBottomModalAction groupName=${action.data.groupName}")
                viewModelScope.launch {
                    _uiState.update {
                        it.copy(
                            sduiBottomSheetUiState = SduiBottomSheetUiState(
                                isVisible = true,
                                groupName = action.data.groupName
                            )
                        )
                    }
                }
            }
            is DismissBottomModalAction -> {
                Timber.d("[SDUI Action] AccountVM: DismissBottomModalAction")
                viewModelScope.launch {
                    dismissSduiBottomSheet()
                }
            }
            is DeepLinkNavigateAction -> {
                Timber.d("[SDUI Action] AccountVM: DeepLinkNavigateAction path=${action.data.path}")
                // The SDUI sheet is closed before the deep link is routed.
                viewModelScope.launch {
                    dismissSduiBottomSheet()
                    handleDeepLinkNavigateAction(action = action)
                }
            }
            is BasicLoggingAction -> {
                // Passed to the Mosaic logger without any change to the state.
                mosaicAnalyticLogger.handleBasicLoggingAction(action = action)
            }
            else -> {
                // Action types not matched above are logged as warnings and dropped.
                Timber.w("[SDUI Action] AccountVM: Unhandled action type: ${mosaicAction.action.type}")
            }
        }
    }

    /**
     * Only the login web view route is supported. Its action query parameter is resolved with the
     * enum's case-sensitive valueOf, so "SignUp" gives SignUp, while "signup", an unknown value or
     * a missing parameter falls back to SignIn. Any other route is only logged.
     */
    internal fun handleDeepLinkNavigateAction(action: DeepLinkNavigateAction) {
        val deeplinkPath = action.data.path
        Timber.d("[SDUI Navigation] AccountVM: Received deeplink action with path: $deeplinkPath")
        val navigationResult = useCases.sduiDeeplinkHandler.parseNavigationPath(deeplinkPath)
        val route = navigationResult.route
        val queryParams = navigationResult.queryParameters
        Timber.d("[SDUI Navigation] AccountVM: Parsed route: $route, queryParams: $queryParams")
        if (route == LoginWebViewDestination.route) {
            val actionString = queryParams["action"]
            val webViewAction = actionString?.let {
                runCatching { LoginWebViewDestination.Action.valueOf(it) }.getOrNull()
            } ?: LoginWebViewDestination.Action.SignIn

            Timber.d("[SDUI Navigation] AccountVM: Navigating to login web view, action: $webViewAction")
            navigator.navigate(
                destination = LoginWebViewDestination.getRouteWithSpecifiedArguments(
                    bottomNavDestination = AccountDestination.route,
                    action = webViewAction
                )
            )
        } else {
            Timber.w("[SDUI Navigation] AccountVM: Unhandled route: $route (original path: $deeplinkPath)")
        }
    }

    private companion object {
        /**
         * The HTTP codes that make a failed user refresh show the sign-in sheet instead of the
         * retry sheet.
         */
        private val UNAUTHORIZED_HTTP_CODES = setOf(401, 403)
    }
}
