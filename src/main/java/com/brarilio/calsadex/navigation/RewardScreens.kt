package com.brarilio.calsadex.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.brarilio.calsadex.features.rewardslearnmore.RewardsLearnMoreContent
import com.brarilio.calsadex.features.staticreward.presentation.StaticRewardContent
import com.calsadex.domain.usecase.user.IsUserAuthenticatedUseCase
import com.calsadex.feature.qrcode.presentation.QrCodeContent
import com.calsadex.lib.navigation.AuthBottomSheetDestination
import com.calsadex.lib.ui.component.FullSizeLoadingIndicator
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

@Composable
fun StaticRewardsScreen() {
    StaticRewardContent(viewModel = hiltViewModel())
}

@Composable
fun LearnMoreScreen() {
    RewardsLearnMoreContent(viewModel = hiltViewModel())
}

@Composable
fun QrCodeScreen() {
    QrCodeContent(viewModel = hiltViewModel())
}

/**
 * A destination only signed-in users see. A signed-out user, who can reach it by a deep link as
 * well as by the tab, is sent to the sign-in sheet instead, which brings them back here after
 * login; the destination leaves the back stack so Back does not return to it signed out.
 */
fun NavGraphBuilder.authenticatedComposable(
    navController: NavController,
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    content: @Composable (NavBackStackEntry) -> Unit,
) {
    composable(route = route, arguments = arguments, deepLinks = deepLinks) { entry ->
        val viewModel = hiltViewModel<AuthenticatedRouteViewModel>()
        val isAuthenticated by viewModel.isAuthenticated.collectAsStateWithLifecycle()
        when (isAuthenticated) {
            true -> content(entry)
            false -> LaunchedEffect(Unit) {
                navController.navigate(
                    AuthBottomSheetDestination.getRouteWithSpecifiedArguments(sourceRoute = route, isLoginMode = true),
                ) {
                    popUpTo(route) { inclusive = true }
                }
            }
            // Nothing of the screen shows, nor does its view model start, until the check ends.
            null -> FullSizeLoadingIndicator()
        }
    }
}

/** Whether a user is signed in; null while the check runs. A failed check counts as signed out. */
@HiltViewModel
class AuthenticatedRouteViewModel @Inject constructor(
    isUserAuthenticatedUseCase: IsUserAuthenticatedUseCase,
) : ViewModel() {

    private val _isAuthenticated = MutableStateFlow<Boolean?>(null)
    val isAuthenticated: StateFlow<Boolean?> = _isAuthenticated.asStateFlow()

    init {
        viewModelScope.launch {
            val outcome = isUserAuthenticatedUseCase()
            outcome.onFailure { Timber.w(it, "Authentication check failed; the sign-in sheet opens") }
            _isAuthenticated.value = outcome.getOrNull() == true
        }
    }
}
