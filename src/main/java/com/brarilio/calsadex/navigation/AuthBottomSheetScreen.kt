package com.brarilio.calsadex.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The arguments of the sign-in sheet route: who asked for it and whether to return there. */
@HiltViewModel
class AuthViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    val sourceRoute: String = savedStateHandle.get<String>(SOURCE_ROUTE).orEmpty()

    val isLoginMode: Boolean = savedStateHandle.get<Boolean>(IS_LOGIN_MODE) ?: false

    private companion object {
        // The argument names of AuthBottomSheetDestination.routeWithArgs.
        const val SOURCE_ROUTE = "sourceRoute"
        const val IS_LOGIN_MODE = "isLoginMode"
    }
}

/**
 * The route form of the sign-in sheet, for screens that open it by navigating. The sheet itself
 * belongs to the main screen, which draws it over whatever screen is below; so this entry hands
 * the request over and leaves the back stack at once.
 */
@Composable
fun AuthBottomSheetScreen(
    onAuthSheetRequest: (sourceRoute: String, returnToSource: Boolean) -> Unit,
    navController: NavController,
    viewModel: AuthViewModel = hiltViewModel(),
) {
    LaunchedEffect(viewModel) {
        onAuthSheetRequest(viewModel.sourceRoute, viewModel.isLoginMode)
        navController.popBackStack()
    }
}
