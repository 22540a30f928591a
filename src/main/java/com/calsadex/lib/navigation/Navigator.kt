package com.calsadex.lib.navigation

import androidx.navigation.NavOptions
import androidx.navigation.navOptions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * One request to move the NavHost to [destination] with [navOptions].
 *
 * This is deliberately not a data class. StorefrontHostController keys its LaunchedEffect on the
 * action, so two requests for the same route must still be two different values, or the second
 * one would never run.
 */
class NavAction(
    val destination: String,
    val navOptions: NavOptions? = null,
)

/**
 * Lets view models, which have no NavController, ask the NavHost to navigate.
 *
 * The latest request is held in a StateFlow rather than fired into a buffer, so a request made
 * before the NavHost starts collecting (for example from MainActivity.onCreate) is still carried
 * out once it does. The NavHost [consume]s each request it carries out, so the NavHost of an
 * activity made again (on rotation) does not repeat it.
 */
class Navigator {

    private val _navActions = MutableStateFlow<NavAction?>(null)
    val navActions: StateFlow<NavAction?> = _navActions.asStateFlow()

    fun navigate(destination: String) {
        _navActions.value = NavAction(destination)
    }

    /**
     * Opens [destination] on top of the menu, dropping whatever was stacked above the menu, so
     * back from a tab or a finished flow always lands on the menu.
     */
    fun navigateAndPopUpToStoreOrder(destination: String) {
        _navActions.value = NavAction(
            destination = destination,
            navOptions = navOptions {
                // The menu is registered under its pattern, so the pattern is what popUpTo matches.
                popUpTo(StoreOrderDestination.routeWithArgs)
                // Going back to the menu itself reuses the menu entry instead of stacking a copy.
                launchSingleTop = true
            },
        )
    }

    /**
     * Opens [destination] as the only screen, so back leaves the app. Used when a flow such as
     * onboarding or logout must not be returned to.
     */
    fun navigateAndClearBackStack(destination: String) {
        _navActions.value = NavAction(
            destination = destination,
            navOptions = navOptions {
                // The menu may itself have been cleared away, so the whole graph is popped rather
                // than popping up to the start destination.
                popUpTo(APP_GRAPH_ROUTE) { inclusive = true }
            },
        )
    }

    /** Clears [action] once the NavHost has taken it, unless a newer request has replaced it. */
    fun consume(action: NavAction) {
        _navActions.compareAndSet(action, null)
    }

    /** The NavHost turns this into navigateUp, and drops it when nothing is below. */
    fun popBackStack() {
        _navActions.value = NavAction(PreviousDestination.route)
    }

    private companion object {
        // Must match the route StorefrontHostController gives its NavHost.
        const val APP_GRAPH_ROUTE = "app_main_route"
    }
}
