package com.brarilio.calsadex.main.presentation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.brarilio.calsadex.main.overlay.GlobalCartOverlayViewModel
import com.brarilio.calsadex.navigation.StorefrontHostController
import com.calsadex.lib.analytic.core.PageContextProvider
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.OrderCartScreenDestination
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/** The singletons the main screen shares with the view models, reached from composition. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface MainScreenEntryPoint {
    fun navigator(): Navigator

    fun pageContextProvider(): PageContextProvider
}

/**
 * The app's one screen: the NavHost at the menu, with the bottom bar, the cart overlay and the
 * sheets and dialog that [MainViewModel] drives. The view models are the activity's, so they are
 * the same instances MainActivity starts.
 */
@Composable
fun MainScreen(
    mainViewModel: MainViewModel = hiltViewModel(),
    cartOverlayViewModel: GlobalCartOverlayViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val entryPoint = remember(context) {
        EntryPointAccessors.fromApplication(context.applicationContext, MainScreenEntryPoint::class.java)
    }
    val navigator = entryPoint.navigator()
    val uiState by mainViewModel.uiState.collectAsStateWithLifecycle()
    val cartOverlayState by cartOverlayViewModel.uiState.collectAsStateWithLifecycle()
    val navController = rememberNavController()
    val backStackEntry by navController.currentBackStackEntryAsState()

    MainScreenContent(
        uiState = uiState,
        cartOverlayState = cartOverlayState,
        currentRoute = backStackEntry?.destination?.route,
        callbacks = MainScreenCallbacks(
            onBottomNavClick = mainViewModel::onBottomNavClick,
            onCartClick = { navigator.navigate(OrderCartScreenDestination.route) },
            onDismissAuthSheet = mainViewModel::onDismissBottomSheet,
            onClickRewardsSignIn = mainViewModel::onClickRewardsSignIn,
            onClickLearnMore = mainViewModel::onClickLearnMore,
            onClickLwDD = mainViewModel::onClickLwDD,
            onClickSignUp = mainViewModel::onClickSignUp,
            onClickUpdateNow = mainViewModel::openGooglePlayStore,
            onRatingPositiveClick = {
                context.findActivity()?.let(mainViewModel::onRatingBottomSheetPositiveClick)
            },
            onRatingNegativeClick = {
                // The answer leads to the feedback screen; the prompt is answered, so it goes.
                mainViewModel.onRatingBottomSheetNegativeClick()
                mainViewModel.clearRatingBottomSheetStatus()
            },
            onRatingDismiss = mainViewModel::clearRatingBottomSheetStatus,
            onDismissSduiBottomSheet = mainViewModel::dismissSduiBottomSheet,
        ),
        sduiRenderer = mainViewModel.sduiRenderer,
    ) { modifier ->
        StorefrontHostController(
            navController = navController,
            type = uiState.supportedAccountType,
            modifier = modifier,
            staticRewardScreenEnabled = uiState.staticRewardScreenEnabled,
            navigator = navigator,
            pageContextProvider = entryPoint.pageContextProvider(),
            urls = uiState.splitExperienceUrls,
            // A new store changes the menu, whose view model reloads it; the cart may have been
            // emptied by the change, so the overlay reads it again.
            onStoreChanged = cartOverlayViewModel::refresh,
            onAuthSheetRequest = mainViewModel::onAuthSheetRequest,
        )
    }
}

/** The activity a composition runs in, through the context wrappers Compose may add. */
private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
