/*
 * Runs a web-view login. On start it reads a code and a state from the saved navigation arguments,
 * validates the state, seeds a cookie and builds the callback URL that the screen loads. The
 * screen then reports back through setSessionId, onPageLoaded, setCriticalError and onClickDone,
 * and each of these either updates the single uiState flow or navigates. Every error passes
 * through setError, which hides the web page for any error and fills a bottom sheet for retryable
 * ones. After success, cancel or done, the next screen depends on the return-to-source flag and
 * the source route stored by the use cases.
 */
package com.brarilio.calsadex.features.lwdd.presentation

import android.webkit.CookieManager
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.calsadex.BuildConfig
import com.brarilio.calsadex.core.StorefrontDv
import com.brarilio.calsadex.features.lwdd.model.ErrorType
import com.brarilio.calsadex.features.lwdd.model.LwddLoginUiState
import com.brarilio.calsadex.features.lwdd.usecase.LwddLoginWebViewUseCases
import com.jalvivio.client.android.app.checkersandrallys.R
import com.calsadex.domain.model.WebError
import com.calsadex.domain.model.WebErrorCode
import com.calsadex.domain.model.app.SupportedAccountType
import com.calsadex.domain.usecase.lwdd.LogLwDDAnalyticUseCase.LwDDEvent
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickName
import com.calsadex.lib.common.AppConfigDetailProvider
import com.calsadex.lib.common.CurrentLocalDateTime
import com.calsadex.lib.common.DeviceId
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.navigation.AccountDestination
import com.calsadex.lib.navigation.CheckoutDestination
import com.calsadex.lib.navigation.LoginWithDoorDashDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.OrderCartScreenDestination
import com.calsadex.lib.navigation.QrCodeDestination
import com.calsadex.lib.navigation.RewardsDestination
import com.calsadex.lib.navigation.SignUpDestination
import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.ui.model.AdditionalErrorInfo
import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel
import com.calsadex.lib.util.formatDebugInfo
import com.calsadex.lib.util.formatDeviceId
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.ZonedDateTime
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import timber.log.Timber

/**
 * Dependencies come from Hilt. localDateTime is a supplier that is invoked each time error info is
 * built, so each error carries the time it was raised.
 */
@HiltViewModel
class LoginWithDDWebViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    internal val useCases: LwddLoginWebViewUseCases,
    private val navigator: Navigator,
    private val appConfigDetailProvider: AppConfigDetailProvider,
    internal val json: Json,
    private val cookieManager: CookieManager,
    @DeviceId private val deviceId: String,
    private val stringResourcesProvider: StringResourcesProvider,
    @param:CurrentLocalDateTime private val localDateTime: () -> ZonedDateTime,
    private val dynamicValues: DynamicValues,
    private val clickAnalyticLogger: ClickAnalyticLogger,
) : ViewModel() {

    /**
     * Holds all screen state, starting from the default LwddLoginUiState. It is changed only
     * through update, so writes from different coroutines are applied atomically.
     */
    private val _uiState = MutableStateFlow(LwddLoginUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * Stays empty until the first onPageLoaded call. It is read only as the "url" parameter of the
     * done-click analytics event.
     */
    private var lastLoadedUrl: String = ""

    /**
     * Lazily read on first use. An absent "code" reads as empty, the cancel path; an absent
     * "state" fails its validation and shows the error sheet.
     */
    private val code: String by lazy {
        savedStateHandle.get<String>("code").orEmpty()
    }

    /**
     * Lazily read, like code. An absent value becomes an empty string, which
     * validateLwDDStateUseCase then checks.
     */
    private val state: String by lazy {
        savedStateHandle.get<String>("state").orEmpty()
    }

    fun initializeState() {
        // Resetting to NoError sets showDoordashWebPage to true and clears the error before the
        // async work, so a repeated call starts clean.
        setError(ErrorType.NoError)
        viewModelScope.launch {
            // This is to be used as acts as the cancel button for this webpage.
            if (code.isEmpty()) {
                // Records the cancel through the use case before navigating. Passing true makes a
                // SignUp source go back to SignUp instead of the next onboarding step.
                useCases.setLwDDOnCancelUseCase(value = true)
                goToNextScreen(true)
                return@launch
            }
            useCases.logLwDDAnalyticUseCase(LwDDEvent.LwDDLoginWebViewView)
            // Falls back to a random UUID when no trace id is stored or its lookup fails. This
            // value becomes the cookie value.
            val trackId = useCases.getLwDDTraceIdUseCase().getOrNull() ?: UUID.randomUUID().toString()
            when (val result = useCases.validateLwDDStateUseCase(state)) {
                is Outcome.Success -> {
                    val urlState = result.result
                    // The cookie is written inside the removeAllCookies callback, so it may land
                    // after this call returns.
                    setRelatedCookie(trackId)
                    // This is a plain text replace. For example, state "abc" and code "xyz" give
                    // BASE_URL + "/lwdd/callback?state=abc&code=xyz".
                    val lwddUrl = LWDD_LOGIN_URL
                        .replace("{state}", urlState)
                        .replace("{code}", code)

                    val metadataOutcome = useCases.getMetadataUseCase()
                    when (metadataOutcome) {
                        is Outcome.Success -> {
                            // A success with a null result only logs here. signupRequired is true
                            // for every account type except SF_ACCOUNT and SF_ACCOUNT_LOYALTY.
                            metadataOutcome.result?.let { metadata ->
                                _uiState.update { state ->
                                    state.copy(
                                        error = ErrorType.NoError,
                                        lwddWebUrl = lwddUrl,
                                        showDoordashWebPage = true,
                                        signupRequired = metadata.supportedAccountType != SupportedAccountType.SF_ACCOUNT &&
                                            metadata.supportedAccountType != SupportedAccountType.SF_ACCOUNT_LOYALTY,
                                    )
                                }
                            } ?: Timber.e(metadataOutcome.throwable, "Failed to fetch metadata")
                        }

                        is Outcome.Failure -> {
                            Timber.e(metadataOutcome.error, "Failed to fetch metadata")
                        }
                    }

                    // Covers both a null success and a failure. The retryable error then hides the
                    // web page, overriding the true set just above.
                    if (metadataOutcome.getOrNull() == null || metadataOutcome is Outcome.Failure) {
                        setError(ErrorType.RetryableError)
                    }
                }

                is Outcome.Failure -> {
                    Timber.e(result.error, "Failed to create state string")
                    // The general error gets a default AdditionalErrorInfo, with no device id or
                    // timestamp.
                    setError(ErrorType.GeneralError("Failed to create state string", AdditionalErrorInfo()))
                }
            }
        }
    }

    fun setSessionId(sessionId: String) {
        viewModelScope.launch {
            // The callback page signed the user in on the back end; its session id is traded for
            // the app's own session. If that fails, the retry sheet restarts the login.
            if (useCases.signInWithSessionUseCase(sessionId) is Outcome.Failure) {
                setError(ErrorType.RetryableError)
                return@launch
            }
            // Cookies are saved only after sign-in succeeds and before navigating. saveCookies
            // reads the cookies stored for BASE_URL.
            saveCookies()
            goToNextScreen(false)
        }
    }

    fun onPageLoaded(url: String) {
        lastLoadedUrl = url
    }

    /**
     * Handles a critical error reported by the web page. The message is parsed as a [WebError]
     * and mapped to the matching error state.
     */
    fun setCriticalError(message: String) {
        Timber.e("CriticalError: $message")
        if (message.isNotEmpty()) {
            runCatching {
                // Malformed JSON throws here and is caught by runCatching. Its onFailure branch
                // logs analytics but sets no error, so the screen stays as it was. Code run inside
                // the launched coroutine is not covered by runCatching.
                val response = json.decodeFromString(WebError.serializer(), message)
                viewModelScope.launch {
                    useCases.logLwDDAnalyticUseCase(LwDDEvent.LwDDLoginFailure(message))
                    // AUTH_FAILED, NO_STORE_ID_PRECHECKOUT, INVALID_CART_PAYLOAD and ERROR map to
                    // a general error carrying the page's message and debug info.
                    // FAILED_TO_LOAD_PAGE maps to the retry sheet.
                    when (WebErrorCode.of(response.code)) {
                        WebErrorCode.AUTH_FAILED,
                        WebErrorCode.NO_STORE_ID_PRECHECKOUT,
                        WebErrorCode.INVALID_CART_PAYLOAD,
                        WebErrorCode.ERROR -> {
                            setError(
                                ErrorType.GeneralError(
                                    errorMessage = response.message.orEmpty(),
                                    additionalErrorInfo = AdditionalErrorInfo(
                                        isDetailedWebviewErrorEnabled = dynamicValues.getValue(
                                            StorefrontDv.Observability.isDetailedWebviewErrorEnabled,
                                        ),
                                        deviceId = formatDeviceId(deviceId),
                                        timestamp = formatDebugInfo(localDateTime.invoke()),
                                    ),
                                ),
                            )
                        }

                        WebErrorCode.FAILED_TO_LOAD_PAGE -> {
                            setError(ErrorType.RetryableError)
                        }
                    }
                }
            }.onFailure { e ->
                viewModelScope.launch {
                    useCases.logLwDDAnalyticUseCase(LwDDEvent.LwDDLoginFailure(message))
                    Timber.e(e)
                }
            }
        } else {
            // An empty message is logged to analytics as an empty string, and the UI state is not
            // changed.
            viewModelScope.launch {
                useCases.logLwDDAnalyticUseCase(LwDDEvent.LwDDLoginFailure(message))
                Timber.e("CriticalError: error message is empty")
            }
        }
    }

    fun onJsLogAnalyticsEventCallback(data: String) {
        // No-op
    }

    fun shouldHandleInterception(uri: String?): Boolean {
        Timber.d("Intercepting uri: $uri")
        // Returns false for every uri, so this method only logs.
        return false
    }

    /**
     * Unlike goToNextScreen, an OrderCart source returns to the cart rather than checkout, and an
     * unknown source clears the back stack to store order instead of only popping.
     */
    fun onClickDone() {
        clickAnalyticLogger.logClickEvent(
            ClickName.WebViewDoneClick,
            null,
            mapOf("url" to lastLoadedUrl)
        )
        viewModelScope.launch {
            val hasReturnToSource = useCases.getLwDDReturnToSourceUseCase().getOrNull() ?: false
            if (hasReturnToSource) {
                navigator.popBackStack()
                return@launch
            }
            val source = useCases.getLwDDSourceUseCase().getOrNull().orEmpty()
            // Pops the web view before routing by source. The return-to-source branch above only
            // pops.
            navigator.popBackStack()
            when (source) {
                OrderCartScreenDestination.route ->
                    navigator.navigateAndPopUpToStoreOrder(OrderCartScreenDestination.route)
                SignUpDestination.route ->
                    navigator.navigateAndClearBackStack(getNextOnboardingDestination())
                else ->
                    navigator.navigateAndClearBackStack(StoreOrderDestination.route)
            }
        }
    }

    fun onClickRetry() {
        // Restarts the whole flow from the LoginWithDoorDash screen with the back stack cleared.
        navigator.navigateAndClearBackStack(LoginWithDoorDashDestination.route)
    }

    /**
     * Clears all cookies, then stores the OAuth CSRF token cookie for the auth domain.
     */
    private fun setRelatedCookie(trackId: String) {
        val integrationId = appConfigDetailProvider.get().integrationDetail.id
        // For example, integration id "42" gives the key "oauth_csrf_token-42" and the cookie
        // string "oauth_csrf_token-42=<trackId>".
        val oauthCookieKey = OAUTH_CSRF_TOEK.replace("{businessId}", integrationId)
        cookieManager.removeAllCookies { cookiesRemoved ->
            Timber.i("Cookies removed is: $cookiesRemoved")
            // Cookies are re-enabled after the wipe. flush then writes the new cookie to
            // persistent storage.
            cookieManager.setAcceptCookie(true)

            cookieManager.setCookie(AUTH_COOKIE_URL, "$oauthCookieKey=$trackId")
            cookieManager.flush()
        }
    }

    /**
     * Navigates to the next screen based on the flow that started the login: returns to the source
     * when requested, otherwise routes by the stored source destination.
     */
    internal suspend fun goToNextScreen(onCancel: Boolean) {
        // Returns early only when the flag is stored as true. A null result or a failed lookup
        // falls through to routing by source.
        if (useCases.getLwDDReturnToSourceUseCase().getOrNull() == true) {
            navigator.popBackStack()
            return
        }
        // An empty source from a missing or failed lookup matches no route and reaches the else
        // branch, which only pops.
        when (useCases.getLwDDSourceUseCase().getOrNull().orEmpty()) {
            OrderCartScreenDestination.route -> {
                navigator.navigateAndPopUpToStoreOrder(CheckoutDestination.route)
            }

            RewardsDestination.route -> {
                navigator.navigateAndPopUpToStoreOrder(RewardsDestination.route)
            }

            AccountDestination.route -> {
                // Account uses a plain navigate, which keeps the back stack, unlike the other
                // sources.
                navigator.navigate(AccountDestination.route)
            }

            QrCodeDestination.route -> {
                navigator.navigateAndPopUpToStoreOrder(QrCodeDestination.route)
            }

            SignUpDestination.route -> {
                if (onCancel) {
                    navigator.navigateAndClearBackStack(SignUpDestination.route)
                } else {
                    navigator.navigateAndClearBackStack(getNextOnboardingDestination())
                }
            }

            else -> {
                navigator.popBackStack()
            }
        }
    }

    /**
     * Emits error on the UI state
     */
    internal fun setError(error: ErrorType) {
        _uiState.update { state ->
            if (error == ErrorType.RetryableError) {
                val bottomSheetModel = RetryableErrorBottomSheetUiModel(
                    isVisible = true,
                    errorMessage = stringResourcesProvider.getString(R.string.spendgo_bottomsheet_subtitle),
                    additionalErrorInfo = AdditionalErrorInfo(
                        isDetailedWebviewErrorEnabled = dynamicValues.getValue(StorefrontDv.Observability.isDetailedWebviewErrorEnabled),
                        deviceId = formatDeviceId(deviceId),
                        timestamp = formatDebugInfo(localDateTime.invoke()),
                    ),
                )
                state.copy(
                    error = error,
                    showDoordashWebPage = error == ErrorType.NoError,
                    retryableErrorBottomSheetUiModel = bottomSheetModel,
                )
            } else {
                state.copy(
                    error = error,
                    showDoordashWebPage = error == ErrorType.NoError,
                )
            }
        }
    }

    internal suspend fun saveCookies() {
        // CookieManager returns null when no cookie exists for the URL, so the use case may
        // receive null.
        useCases.setDdWebSessionTokenManager(cookieManager.getCookie(URL))
    }

    fun backToPreviousPage() {
        Timber.d("onBackToOrderCart, Back to Previous Page")
        navigator.popBackStack()
    }

    private suspend fun getNextOnboardingDestination(): String {
        // Asks the use case for the onboarding step that follows the LoginWithDoorDash
        // destination.
        return useCases.getNextOnboardingDestinationUseCase(LoginWithDoorDashDestination).route
    }

    companion object {
        // The callback page is the storefront back end's, so its cookies live on that site.
        private const val URL = BuildConfig.BASE_URL
        private const val AUTH_COOKIE_URL = BuildConfig.BASE_URL
        /**
         * The {state} and {code} placeholders are filled in initializeState.
         */
        private const val LWDD_LOGIN_URL = BuildConfig.BASE_URL + "/lwdd/callback?state={state}&code={code}"
        private const val OAUTH_CSRF_TOEK = "oauth_csrf_token-{businessId}"
    }
}
