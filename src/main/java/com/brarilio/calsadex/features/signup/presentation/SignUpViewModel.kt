/*
 * Holds the onboarding sign-up screen's state and routes its buttons. initializeState records the
 * visit, then reads app metadata and fills in the texts and button visibility in one update. Until
 * then the state shows loading. Continuing as a guest clears the back stack to the next onboarding
 * destination. Sign-in and sign-up open the login web view with that destination. The LwDD button
 * logs an event and then starts a deep link. Every action runs in viewModelScope, so it is
 * cancelled when the view model is cleared.
 */
package com.brarilio.calsadex.features.signup.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.lwdd.usecase.StartLwDDDeeplinkUseCase
import com.brarilio.calsadex.features.signup.usecase.GetNextOnboardingDestinationUseCase
import com.calsadex.domain.repositorycontract.UserRepository
import com.calsadex.domain.usecase.app.GetAppMetadataUseCase
import com.calsadex.domain.usecase.lwdd.CheckLwDDButtonVisibilityUseCase
import com.calsadex.domain.usecase.lwdd.LogLwDDAnalyticUseCase
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.navigation.LoginWebViewDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.SignUpDestination
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The onboarding sign-up screen: sign in, sign up, log in with DoorDash, or continue as a guest.
 * Opening it counts as the user's visit, so the menu does not send them here again.
 */
@HiltViewModel
class SignUpViewModel @Inject constructor(
    private val getAppMetadataUseCase: GetAppMetadataUseCase,
    private val checkLwDDButtonVisibilityUseCase: CheckLwDDButtonVisibilityUseCase,
    private val userRepository: UserRepository,
    private val getNextOnboardingDestinationUseCase: GetNextOnboardingDestinationUseCase,
    private val startLwDDDeeplinkUseCase: StartLwDDDeeplinkUseCase,
    private val logLwDDAnalyticUseCase: LogLwDDAnalyticUseCase,
    private val stringResourcesProvider: StringResourcesProvider,
    private val navigator: Navigator,
) : ViewModel() {

    /**
     * Starts with loading set, so the screen can show progress until initializeState's single
     * update clears it.
     */
    private val _uiState = MutableStateFlow(SignupUiState(loading = true))
    val uiState: StateFlow<SignupUiState> = _uiState.asStateFlow()

    /**
     * Each call launches its own coroutine, which records the visit again and overwrites the
     * texts.
     */
    fun initializeState() {
        viewModelScope.launch {
            // A failed write is only logged, so the screen still loads its texts and buttons.
            userRepository.updateUser(hasVisitedSignUpScreen = true)
                .onFailure { Timber.e(it, "Could not record the sign-up screen visit") }
            // Without metadata the screen still offers sign-in and guest; the optional buttons
            // stay hidden.
            val metadata = getAppMetadataUseCase().getOrNull()
            // Becomes an empty string when metadata or the image URL is missing.
            val headerImageUrl = metadata?.merchantConfigDomain?.rewardsHeaderBottomSheetImageUrl.orEmpty()
            _uiState.update {
                // The subtitle falls back to join_rewards when it is missing or blank. The sign-up
                // button shows only for a non-blank signupUrl. LwDD visibility is decided from
                // clientId, which is null without metadata.
                it.copy(
                    loading = false,
                    headerImageUrl = headerImageUrl,
                    headerText = stringResourcesProvider.getString(R.string.welcome_header),
                    subtitleText = metadata?.uiVariationsConfigDomain?.loginBottomSheet?.subtitle
                        ?.takeIf { text -> text.isNotBlank() }
                        ?: stringResourcesProvider.getString(R.string.join_rewards),
                    primaryCtaText = stringResourcesProvider.getString(R.string.sign_in_button_text),
                    signUpCtaText = stringResourcesProvider.getString(R.string.sign_up_button_text),
                    shouldShowLWDDButton = checkLwDDButtonVisibilityUseCase(metadata?.clientId),
                    shouldShowSignUpButton = !metadata?.signupUrl.isNullOrBlank(),
                )
            }
        }
    }

    fun onClickContinueAsGuest() {
        viewModelScope.launch {
            // Clearing the back stack means back does not return to sign-up; the next step is
            // worked out with SignUpDestination as the current one.
            navigator.navigateAndClearBackStack(getNextOnboardingDestinationUseCase(SignUpDestination).route)
        }
    }

    fun onClickSignIn() = openLogin(LoginWebViewDestination.Action.SignIn)

    fun onClickSignUp() = openLogin(LoginWebViewDestination.Action.SignUp)

    fun onClickLwdd() {
        viewModelScope.launch {
            // The click is logged before the deep link starts, so the event is recorded first in
            // every case.
            logLwDDAnalyticUseCase(LogLwDDAnalyticUseCase.LwDDEvent.LwDDButtonClick)
            startLwDDDeeplinkUseCase(SignUpDestination.route)
        }
    }

    /** After the login, onboarding continues where a guest would have gone. */
    private fun openLogin(action: LoginWebViewDestination.Action) {
        viewModelScope.launch {
            val next = getNextOnboardingDestinationUseCase(SignUpDestination).route
            // Uses navigate rather than clearing the stack, so leaving the login page by back
            // returns to this sign-up screen.
            navigator.navigate(LoginWebViewDestination.getRouteWithSpecifiedArguments(next, action))
        }
    }
}
