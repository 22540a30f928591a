package com.calsadex.feature.loginwebview.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.android.core.Outcome
import com.brarilio.calsadex.BuildConfig
import com.calsadex.domain.model.WebError
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.domain.usecase.session.SignInWithSessionUseCase
import com.calsadex.feature.loginwebview.R
import com.calsadex.feature.loginwebview.model.ErrorType
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.navigation.LoginWebViewDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import timber.log.Timber

/** What the login web view shows: the page to load and the sheet over it, if any. */
data class LoginWebViewUiState(
    val loginUrl: String = "",
    val additionalUserAgent: String = USER_AGENT_SUFFIX,
    val error: ErrorType = ErrorType.NoError,
    val shouldShowDoneButtonInWebView: Boolean = true,
    val retryableErrorBottomSheetUiModel: RetryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel(),
)

/** The back end's pages read this suffix to know they run inside the app. */
private const val USER_AGENT_SUFFIX = "androidStorefrontMobileApp"

/**
 * Runs the sign-in and sign-up pages. The page signs the user in on the back end and hands the
 * session id to [onJSSetSessionIdCallback] through the `appInterface` bridge; the app trades it
 * for its own session, then returns to the screen that asked for the login.
 */
@HiltViewModel
class LoginWebViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val signInWithSessionUseCase: SignInWithSessionUseCase,
    private val getAppMetadataUseCase: GetAppMetadataUseCase,
    private val navigator: Navigator,
    private val json: Json,
    private val stringResourcesProvider: StringResourcesProvider,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginWebViewUiState())
    val uiState: StateFlow<LoginWebViewUiState> = _uiState.asStateFlow()

    private val sourceRoute: String
        get() = savedStateHandle.get<String>(SOURCE_ROUTE).orEmpty()

    private val action: LoginWebViewDestination.Action
        get() = savedStateHandle.get<String>(ACTION)
            ?.let { name -> LoginWebViewDestination.Action.entries.firstOrNull { it.name == name } }
            ?: LoginWebViewDestination.Action.SignIn

    fun initializeState() {
        viewModelScope.launch {
            val url = when (action) {
                LoginWebViewDestination.Action.SignIn -> "${BuildConfig.BASE_URL}/login"
                // The merchant may run its own sign-up page; the back end's is the fallback.
                LoginWebViewDestination.Action.SignUp ->
                    getAppMetadataUseCase().getOrNull()?.signupUrl?.takeIf { it.isNotBlank() }
                        ?: "${BuildConfig.BASE_URL}/signup"
            }
            _uiState.update { it.copy(loginUrl = url) }
        }
    }

    /** Links inside the login pages stay in the web view. */
    fun shouldHandleInterception(url: String): Boolean {
        Timber.d("Login web view loads $url")
        return false
    }

    fun onClickDone() {
        navigator.popBackStack()
    }

    /** Opens the same login page again, so a failed page load gets a fresh start. */
    fun onClickRetry() {
        _uiState.update {
            it.copy(error = ErrorType.NoError, retryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel())
        }
        navigator.popBackStack()
        navigator.navigate(
            LoginWebViewDestination.getRouteWithSpecifiedArguments(
                bottomNavDestination = sourceRoute,
                action = action,
                shouldReturnToSourceAfterLogin = shouldReturnToSource(),
            ),
        )
    }

    fun onJSSetSessionIdCallback(sessionId: String) {
        viewModelScope.launch {
            when (val outcome = signInWithSessionUseCase(sessionId)) {
                is Outcome.Success -> goBackToSource()
                is Outcome.Failure -> {
                    Timber.e(outcome.error, "Signing in with the page's session failed")
                    showRetryableError(message = null)
                }
            }
        }
    }

    /** The page reports a failure as JSON `{"code", "message"}`; the sheet shows its message. */
    fun setCriticalError(error: String) {
        val webError = runCatching { json.decodeFromString(WebError.serializer(), error) }
            .onFailure { Timber.e(it, "Unreadable web error: $error") }
            .getOrNull()
        Timber.e("Login page error: code=${webError?.code} message=${webError?.message}")
        showRetryableError(message = webError?.message)
    }

    fun backToPreviousPage() {
        navigator.popBackStack()
    }

    /**
     * The page's HTML after it finished loading. A page that came back empty never loaded, and
     * its own script cannot report that, so the retry sheet is shown here.
     */
    fun inspectHtmlContentForErrors(url: String, html: String) {
        if (html.isBlank() || html == "null") {
            Timber.w("Login page $url came back empty")
            showRetryableError(message = null)
        }
    }

    fun onJsLogAnalyticsEventCallback(data: String) {
        Timber.d("Login page analytics event: $data")
    }

    fun onPageLoaded(url: String) {
        Timber.d("Login page loaded: $url")
    }

    private fun goBackToSource() {
        if (shouldReturnToSource()) {
            navigator.popBackStack()
        } else {
            // The login screen is dropped from the stack, so back from the source leads to the menu.
            navigator.navigateAndPopUpToStoreOrder(sourceRoute.ifEmpty { StoreOrderDestination.route })
        }
    }

    private fun shouldReturnToSource(): Boolean = savedStateHandle.get<Boolean>(SHOULD_RETURN_TO_SOURCE) ?: false

    private fun showRetryableError(message: String?) {
        _uiState.update {
            it.copy(
                error = ErrorType.RetryableError,
                retryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel(
                    isVisible = true,
                    errorMessage = message?.takeIf { text -> text.isNotBlank() }
                        ?: stringResourcesProvider.getString(R.string.spendgo_bottomsheet_subtitle),
                ),
            )
        }
    }

    private companion object {
        // The argument names of LoginWebViewDestination.
        const val SOURCE_ROUTE = "sourceRoute"
        const val ACTION = "action"
        const val SHOULD_RETURN_TO_SOURCE = "shouldReturnToSourceAfterLogin"
    }
}
