/*
 * Runs the account flows end to end against AccountTestBackEnd. These cover the account tab,
 * sign-out, account deletion and its failure, the login web view's error bridge, the sign-up
 * screen and the LwDD OAuth round trip. Each test builds its view models over the same back end
 * and starts them with initializeState. Because loading runs asynchronously, awaitValue then waits
 * until a state meets a condition. The navigator's last route shows where a screen went, and the
 * back end's repositories show what changed on the server side.
 */
package com.brarilio.calsadex.features.account

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import com.brarilio.calsadex.features.lwdd.model.ErrorType as LwddErrorType
import com.brarilio.calsadex.features.signup.presentation.SignUpViewModel
import com.brarilio.calsadex.features.signup.usecase.GetNextOnboardingDestinationUseCase
import com.calsadex.domain.usecase.lwdd.CheckLwDDButtonVisibilityUseCase
import com.calsadex.domain.usecase.lwdd.LogLwDDAnalyticUseCase
import com.calsadex.domain.usecase.lwdd.GetLwDDTraceIdUseCase
import com.calsadex.domain.usecase.session.SignInWithSessionUseCase
import com.calsadex.feature.loginwebview.model.ErrorType
import com.calsadex.feature.loginwebview.presentation.AuthJavascriptInterface
import com.calsadex.feature.loginwebview.presentation.LoginWebViewModel
import com.calsadex.lib.navigation.AccountDestination
import com.calsadex.lib.navigation.LoginWebViewDestination
import com.calsadex.lib.navigation.StoreOrderDestination
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The account tab, sign-up, the login web view and the LwDD login against the stand-in back end,
 * as a new user meets them. The web views run no script here, so each page's bridge call is made
 * on the bridge object the screen hands to the web view.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * Made new in setUp and stopped in tearDown, so each test has its own users and sessions.
     */
    private lateinit var backEnd: AccountTestBackEnd

    @Before
    fun setUp() {
        backEnd = AccountTestBackEnd()
    }

    @After
    fun tearDown() = backEnd.stop()

    /**
     * Builds the login view model as navigation would. The SavedStateHandle carries the source
     * route and the action name, and the action decides the page: SignIn gives /login, SignUp
     * gives /signup in the tests below.
     */
    private fun loginWebViewModel(action: LoginWebViewDestination.Action) = LoginWebViewModel(
        savedStateHandle = SavedStateHandle(mapOf("sourceRoute" to AccountDestination.route, "action" to action.name)),
        signInWithSessionUseCase = SignInWithSessionUseCase(backEnd.users),
        getAppMetadataUseCase = backEnd.getMetadata,
        navigator = backEnd.navigator,
        json = backEnd.json,
        stringResourcesProvider = backEnd.strings,
    )

    /** The bridge the login screen adds to its web view, wired to [viewModel] as the screen wires it. */
    private fun bridgeOf(viewModel: LoginWebViewModel) = AuthJavascriptInterface(
        viewModel::onJSSetSessionIdCallback,
        viewModel::setCriticalError,
        viewModel::backToPreviousPage,
        viewModel::onJsLogAnalyticsEventCallback,
    )

    @Test
    fun signedOutAccountTabAsksToSignInAndTheLoginPageSignsTheUserIn() {
        val signedOut = backEnd.accountViewModel()
        signedOut.initializeState()
        // The predicate waits only for loading to end; the assert then requires the sign-in sheet
        // for a signed-out user.
        assertTrue(awaitValue({ signedOut.uiState.value }) { !it.loading }.showSignInBottomSheet)

        // "Sign in" opens the login web view on the back end's login page.
        signedOut.onClickSignInToRewards()
        // Only the route prefix is checked, because the rest of the route carries arguments such
        // as the action.
        assertTrue(backEnd.lastRoute!!.startsWith(LoginWebViewDestination.route))
        val login = loginWebViewModel(LoginWebViewDestination.Action.SignIn)
        login.initializeState()
        assertEquals("https://storefront.example/login", awaitValue({ login.uiState.value.loginUrl }) { it.isNotEmpty() })

        // The page's script hands over the session id of the user it signed in.
        bridgeOf(login).onSessionId(backEnd.servers.storefront().createLoginSession("ada@example.com", "Ada"))
        // Arriving at the account route, the sourceRoute given above, shows the session was
        // accepted.
        awaitValue({ backEnd.lastRoute }) { it == AccountDestination.route }

        // A new account view model loads the user from scratch, so the sign-in must have taken
        // hold beyond the login screen.
        val account = backEnd.accountViewModel()
        account.initializeState()
        // The predicate accepts either outcome, so a failed sign-in ends the wait and fails on the
        // asserts instead of waiting on.
        val shown = awaitValue({ account.uiState.value }) { it.firstName.isNotEmpty() || it.showSignInBottomSheet }
        assertEquals("Ada", shown.firstName)
        assertEquals("ada@example.com", shown.email)
        assertFalse(shown.showSignInBottomSheet)

        // Sign out asks first, then signs out on the back end and returns to the menu.
        account.onClickSignOut()
        assertTrue(account.uiState.value.showSignOutBottomSheet)
        // onClickClearUserDetails is the confirm of the sign-out sheet opened just before.
        account.onClickClearUserDetails()
        awaitValue({ backEnd.lastRoute }) { it == StoreOrderDestination.route }
        // The back end's user repository must now report the user as signed out.
        assertFalse(runBlocking { backEnd.users.isAuthenticated() }.getOrNull()!!)
    }

    @Test
    fun deleteAccountAsksThenDeletesOnTheBackEndAndSignsOut() {
        // Signs in directly through the repository, skipping the web view, so the test starts on a
        // signed-in account tab.
        runBlocking { backEnd.users.signIn(backEnd.servers.storefront().createLoginSession("del@example.com", "Del")) }
        // Read before deletion, so the test can check afterwards that the server no longer holds
        // that consumer.
        val consumerId = runBlocking { backEnd.sessionStore.get() }!!.consumerId
        val account = backEnd.accountViewModel()
        account.initializeState()
        awaitValue({ account.uiState.value }) { it.firstName == "Del" }

        account.onClickDeleteAccount()
        val confirm = account.uiState.value.deleteAccountBottomSheetUiModel
        assertTrue(confirm.isVisible)
        assertEquals("Delete your account?", confirm.title)
        // The sheet model carries its own click handler, so the test clicks through the model as
        // the screen would.
        confirm.onPrimaryButtonClick()

        // The same sheet model changes its title to mark success, and its next primary click goes
        // to the menu route.
        val done = awaitValue({ account.uiState.value.deleteAccountBottomSheetUiModel }) { it.title == "Account deleted" }
        assertNull(backEnd.servers.storefront().consumer(consumerId))
        assertFalse(runBlocking { backEnd.users.isAuthenticated() }.getOrNull()!!)
        done.onPrimaryButtonClick()
        assertEquals(StoreOrderDestination.route, backEnd.lastRoute)
    }

    @Test
    fun aDeletionThatFailsClosesTheConfirmationAndShowsTheRetrySheet() {
        runBlocking { backEnd.users.signIn(backEnd.servers.storefront().createLoginSession("keep@example.com", "Kep")) }
        val account = backEnd.accountViewModel()
        account.initializeState()
        awaitValue({ account.uiState.value }) { it.firstName == "Kep" }

        account.onClickDeleteAccount()
        // Stopping the back end before the confirm makes the delete call fail.
        backEnd.stop()
        account.uiState.value.deleteAccountBottomSheetUiModel.onPrimaryButtonClick()

        awaitValue({ account.uiState.value.retryableErrorBottomSheetUiModel }) { it.isVisible }
        // The failure must close the confirmation sheet as well as open the retry sheet.
        assertFalse(account.uiState.value.deleteAccountBottomSheetUiModel.isVisible)
    }

    @Test
    fun aPageThatReportsAnErrorShowsTheRetryableSheetWithItsMessage() {
        // No initializeState here: the bridge call alone must set the error.
        val login = loginWebViewModel(LoginWebViewDestination.Action.SignIn)
        // The page's error JSON carries a message that must reach the retry sheet's body
        // unchanged.
        bridgeOf(login).onWebError("""{"code":"AUTH_FAILED","message":"An email is required."}""")

        val state = login.uiState.value
        assertEquals(ErrorType.RetryableError, state.error)
        assertTrue(state.retryableErrorBottomSheetUiModel.isVisible)
        assertEquals("An email is required.", state.retryableErrorBottomSheetUiModel.errorMessage)
    }

    @Test
    fun signUpScreenOffersTheMerchantsButtonsAndOpensTheSignUpPage() {
        // Built over the same back end's users, metadata and navigator, so the recorded flag and
        // route can be checked there.
        val signUp = SignUpViewModel(
            backEnd.getMetadata,
            CheckLwDDButtonVisibilityUseCase(),
            backEnd.users,
            GetNextOnboardingDestinationUseCase(),
            backEnd.startLwDD,
            LogLwDDAnalyticUseCase(GetLwDDTraceIdUseCase(com.calsadex.data.repository.LwDDRepositoryImpl(backEnd.sessionStore))),
            backEnd.strings,
            backEnd.navigator,
        )
        signUp.initializeState()
        val shown = awaitValue({ signUp.uiState.value }) { !it.loading }
        // Both buttons must show for the merchant metadata this back end serves.
        assertTrue(shown.shouldShowSignUpButton)
        assertTrue(shown.shouldShowLWDDButton)
        // Opening the screen is recorded, so the menu does not send the user back to it.
        assertTrue(runBlocking { backEnd.users.getUser(forceNetwork = true) }.getOrNull()!!.hasVisitedSignUpScreen)

        signUp.onClickSignUp()
        val route = awaitValue({ backEnd.lastRoute.orEmpty() }) { it.startsWith(LoginWebViewDestination.route) }
        // The action travels in the route as action=SignUp, taken from the enum name.
        assertTrue(route.contains("action=SignUp"))
        val page = loginWebViewModel(LoginWebViewDestination.Action.SignUp)
        page.initializeState()
        assertEquals("https://storefront.example/signup", awaitValue({ page.uiState.value.loginUrl }) { it.isNotEmpty() })
    }

    @Test
    fun lwddStartsTheBrowserAndTheReturnSignsInThroughTheCallbackPage() {
        // Starting LwDD starts an activity on backEnd.context; Robolectric's shadow records the
        // intent instead of opening a browser.
        runBlocking { backEnd.startLwDD(AccountDestination.route) }
        val intent = shadowOf(backEnd.context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The flag is checked with a bitwise and, so other flags may be set as well.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val oauth = intent.data!!
        // redirect_uri and client_id must match the values the back end serves for this merchant.
        assertEquals("samplediner://oauth/redirect", oauth.getQueryParameter("redirect_uri"))
        assertEquals("sample-diner-oauth-client", oauth.getQueryParameter("client_id"))

        // The OAuth page redirects back with a code and the state it was given.
        val state = oauth.getQueryParameter("state")!!
        // The state from the outgoing URL is passed back unchanged; the next test passes a
        // different one to show that it is checked.
        val lwdd = backEnd.lwddViewModel(code = "oauth-code-1", state = state)
        lwdd.initializeState()
        val url = awaitValue({ lwdd.uiState.value.loginUrl }) { it.isNotEmpty() }
        // The web view is sent to the callback page with the code as a query parameter, e.g.
        // /lwdd/callback?code=oauth-code-1.
        assertEquals("/lwdd/callback", Uri.parse(url).path)
        assertEquals("oauth-code-1", Uri.parse(url).getQueryParameter("code"))
        assertTrue(lwdd.uiState.value.shouldShowDoneButtonInWebView)

        // The callback page signs in with the code and hands the session id over.
        lwdd.setSessionId(backEnd.servers.storefront().createLoginSession("oauth-code-1@lwdd.example", ""))
        // Returning to the account route, where LwDD was started, shows the session was taken.
        awaitValue({ backEnd.lastRoute }) { it == AccountDestination.route }
        assertTrue(runBlocking { backEnd.users.isAuthenticated() }.getOrNull()!!)
    }

    @Test
    fun lwddReturnWithAForeignStateShowsTheErrorSheetInsteadOfSigningIn() {
        runBlocking { backEnd.startLwDD(AccountDestination.route) }
        // "not-this-login" is not the state startLwDD issued, so the return must be refused.
        val lwdd = backEnd.lwddViewModel(code = "oauth-code-2", state = "not-this-login")
        lwdd.initializeState()
        // The wait ends on any error. The error must be a GeneralError, and no login URL may be
        // set.
        assertTrue(awaitValue({ lwdd.uiState.value.error }) { it != LwddErrorType.NoError } is LwddErrorType.GeneralError)
        assertTrue(lwdd.uiState.value.loginUrl.isEmpty())
    }
}
