/*
 * Builds the app's root navigation host and the logic around it. One composable ties a
 * NavHostController to the route table, tells a PageContextProvider the page path for a fixed set
 * of routes on every destination change, and carries out navigation actions emitted by a
 * Navigator. Each action is consumed first, then handled as a back step, as a deep-link URI, or as
 * a route, with route failures logged and rethrown. Exactly one of four rewards variants registers
 * the rewards route when the graph is built. The item screens sit in a nested graph, so a screen
 * can share a graph-scoped ViewModel through sharedViewModel.
 */
package com.brarilio.calsadex.navigation

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.core.net.toUri
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.activity
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navDeepLink
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.BuildConfig
import com.brarilio.calsadex.features.item.presentation.ItemContent
import com.brarilio.calsadex.features.item.presentation.ItemRouterViewModel
import com.brarilio.calsadex.features.item.presentation.ItemScreenType
import com.brarilio.calsadex.features.item.presentation.ItemViewModel
import com.brarilio.calsadex.features.item.presentation.pizza.PizzaItemContent
import com.brarilio.calsadex.features.item.presentation.pizza.PizzaItemViewModel
import com.calsadex.domain.model.app.SupportedAccountType
import com.calsadex.feature.reordertab.ReorderTabDestination
import com.calsadex.feature.splitexperience.model.SplitExperienceUrls
import com.calsadex.feature.splitexperience.model.SplitExperienceWebViewStore
import com.calsadex.feature.splitexperience.presentation.SplitExperienceRewardsContent
import com.calsadex.feature.splitexperience.presentation.SplitExperienceWebViewLifecycleEffect
import com.calsadex.lib.analytic.core.PageContextProvider
import com.calsadex.lib.navigation.AccountDestination
import com.calsadex.lib.navigation.AuthBottomSheetDestination
import com.calsadex.lib.navigation.CheckoutDestination
import com.calsadex.lib.navigation.DeliveryInstructionsDestination
import com.calsadex.lib.navigation.InAppWebViewDestination
import com.calsadex.lib.navigation.ItemInstructionsDestination
import com.calsadex.lib.navigation.LearnMoreDestination
import com.calsadex.lib.navigation.LegalWebViewScreenDestination
import com.calsadex.lib.navigation.LinkCardDestination
import com.calsadex.lib.navigation.LocationAccessDestination
import com.calsadex.lib.navigation.LocationPickerDestination
import com.calsadex.lib.navigation.LoginWebViewDestination
import com.calsadex.lib.navigation.LoginWithDoorDashDestination
import com.calsadex.lib.navigation.Navigator
import com.calsadex.lib.navigation.NegativeFeedbackDestination
import com.calsadex.lib.navigation.NotificationsManagementDestination
import com.calsadex.lib.navigation.NotificationsManagementV2Destination
import com.calsadex.lib.navigation.NotificationsPermissionDestination
import com.calsadex.lib.navigation.OclRewardsTestDestination
import com.calsadex.lib.navigation.OrderCartScreenDestination
import com.calsadex.lib.navigation.OrderOnlineDestination
import com.calsadex.lib.navigation.OrderStatusPageDestination
import com.calsadex.lib.navigation.PreviousDestination
import com.calsadex.lib.navigation.QrCodeDestination
import com.calsadex.lib.navigation.RewardsDestination
import com.calsadex.lib.navigation.SignUpDestination
import com.calsadex.lib.navigation.StoreDetailsDestination
import com.calsadex.lib.navigation.StoreItemDestination
import com.calsadex.lib.navigation.StoreItemGraphDestination
import com.calsadex.lib.navigation.StoreItemNestedDestination
import com.calsadex.lib.navigation.StoreOrderDestination
import com.calsadex.lib.navigation.StorePickerDestination
import com.calsadex.lib.navigation.UnlinkCreditCardDestination
import com.calsadex.lib.ui.brandColor
import timber.log.Timber

/**
 * Argument keys checked by isDeepLinkEntry: an entry whose arguments hold any one of them counts
 * as opened by a deep link. The result only feeds the log written when navigation fails.
 */
private const val DEEP_LINK_EXTRAS_KEY = "android-support-nav:controller:deepLinkExtras"
private const val DEEP_LINK_IDS_KEY = "android-support-nav:controller:deepLinkIds"
private const val DEEP_LINK_INTENT_KEY = "android-support-nav:controller:deepLinkIntent"

/**
 * Maps a route to the page path passed to pageContextProvider.updatePageUrl by the destination
 * listener. Lookup uses the destination's route cut at its first '?'. A route with no entry, such
 * as LocationPickerDestination, leaves the last reported page URL in place.
 */
private val routeToPageUrl: Map<String, String> = mapOf(
    StoreOrderDestination.route to "/menu",
    AccountDestination.route to "/account",
    RewardsDestination.route to "/rewards",
    QrCodeDestination.route to "/qr",
    StorePickerDestination.route to "/stores",
    StoreDetailsDestination.route to "/store-info",
    LoginWebViewDestination.route to "/account/login",
    CheckoutDestination.route to "/checkout",
    OrderStatusPageDestination.route to "/order-tracker",
    NotificationsPermissionDestination.route to "/notifications",
    NotificationsManagementV2Destination.route to "/notifications/settings",
    LegalWebViewScreenDestination.route to "/account/policy",
    SignUpDestination.route to "/onboarding",
    OrderCartScreenDestination.route to "/cart",
)

/**
 * Hosts every top-level screen and acts on navigator actions. A non-null urls turns on split
 * experience: a WebView store is created, passed to the store order screen, and used for the
 * rewards destination. The type and staticRewardScreenEnabled parameters only choose which rewards
 * variant is registered.
 */
@Composable
@Suppress("LongMethod")
fun StorefrontHostController(
    navController: NavHostController,
    type: SupportedAccountType?,
    modifier: Modifier = Modifier,
    staticRewardScreenEnabled: Boolean = false,
    navigator: Navigator,
    pageContextProvider: PageContextProvider,
    urls: SplitExperienceUrls?,
    onStoreChanged: () -> Unit,
    onAuthSheetRequest: (storeId: String, isLoginMode: Boolean) -> Unit,
    onAuthSheetResult: (Int) -> Unit = { },
) {
    // WebView store only exists when split-experience urls are present, so it is keyed by `urls`.
    val splitExperienceWebViewStore = remember(urls) {
        // This is null when urls is null. A new store is built each time urls changes to an
        // unequal value.
        urls?.let { SplitExperienceWebViewStore(it) }
    }

    SplitExperienceWebViewLifecycleEffect(splitExperienceWebViewStore)

    // The listener is tied to this controller instance. If navController changes, the old listener
    // is removed from the old controller before a new one is added, so no controller keeps a stale
    // listener.
    DisposableEffect(navController) {
        // Example: a route "a?b={b}" is looked up as "a". A destination with no route becomes ""
        // and matches no entry.
        val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
            destination.route?.substringBefore('?').orEmpty().let { route ->
                routeToPageUrl[route]?.let(pageContextProvider::updatePageUrl)
            }
        }
        navController.addOnDestinationChangedListener(listener)
        onDispose { navController.removeOnDestinationChangedListener(listener) }
    }

    // The state starts at null, so the effect below does nothing before the first action arrives.
    // Collection pauses while the lifecycle is below STARTED.
    val navActionState = navigator.navActions.collectAsStateWithLifecycle(null)

    // The effect re-runs only when the value differs, by equals, from the previous one. A new
    // action cancels any handling still running for the old one.
    LaunchedEffect(navActionState.value) {
        val action = navActionState.value ?: return@LaunchedEffect
        // The action is consumed before anything else, so it counts as handled even when navigate
        // below throws.
        navigator.consume(action)

        // PreviousDestination.route means "go back". navigateUp is only called when there is an
        // entry below the current one, so on the start destination the action only logs.
        if (action.destination == PreviousDestination.route) {
            if (navController.previousBackStackEntry != null) {
                navController.navigateUp()
            } else {
                Timber.w("Attempted to navigate back but previousBackStackEntry is null")
            }
            return@LaunchedEffect
        } else if (action.destination.isBlank()) {
            Timber.e("Attempted to navigate to blank destination")
            return@LaunchedEffect
        }

        // A link handed on from an intent (HandleIntentUseCase) opens the destination whose deep
        // link matches it, as a VIEW intent would (some deep links declare that action, the others
        // none); a link that none declares is dropped rather than failing as a route. A route that
        // is itself a URL (an activity destination such as OrderOnlineDestination) navigates below.
        if ("://" in action.destination && navController.graph.findNode(action.destination) == null) {
            val link = action.destination.toUri()
            // Both request forms are tried because a request carrying ACTION_VIEW and one carrying
            // no action match different declared deep links. The first request the graph has a
            // link for is the one sent.
            val request = listOf(
                NavDeepLinkRequest.Builder.fromUri(link).setAction(Intent.ACTION_VIEW).build(),
                NavDeepLinkRequest.Builder.fromUri(link).build(),
            ).firstOrNull { navController.graph.hasDeepLink(it) }
            if (request != null) {
                // The action's navOptions apply here just as they do for a route navigation.
                navController.navigate(request, action.navOptions)
            } else {
                Timber.w("No destination opens the link %s", link)
            }
            return@LaunchedEffect
        }

        // navigate throws IllegalArgumentException when nothing in the graph matches the route.
        // The catch only adds back-stack context to the log and then rethrows, so the failure is
        // not swallowed.
        try {
            navController.navigate(action.destination, action.navOptions)
        } catch (e: IllegalArgumentException) {
            // Each value falls back to the text "null", so the log line always carries every
            // field.
            val currentDestination = navController.currentDestination?.route ?: "null"
            val previousDestination = navController.previousBackStackEntry?.destination?.route ?: "null"
            val graphStartDestination = navController.graph.startDestinationRoute ?: "null"
            // Only the current entry is checked; the value is false when the back stack is empty.
            val isDeepLink = navController.currentBackStackEntry?.let { entry ->
                isDeepLinkEntry(entry)
            } ?: false

            Timber.e(
                e,
                "Failed to navigate to destination=${action.destination}, " +
                    "navOptions=${action.navOptions}, " +
                    "currentDestination=$currentDestination, " +
                    "previousDestination=$previousDestination, " +
                    "graphStartDestination=$graphStartDestination, " +
                    "isDeepLink=$isDeepLink",
            )
            throw e
        }
    }

    val startDestination = StoreOrderDestination.route

    // The remember key rebuilds this whenever urls changes. It is passed as a State, so
    // StoreOrderScreen reads the flag itself.
    val isSplitExperience = remember(urls) { derivedStateOf { urls != null } }
    // "app_main_route" names this root graph, and the nested item graph is one of its children.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier.background(PrismTheme.brandColor.backgroundPrimary),
        route = "app_main_route",
    ) {
        composable(
            route = StorePickerDestination.routeWithArgs,
            arguments = StorePickerDestination.routeArguments,
        ) {
            // This is the only screen that receives onStoreChanged.
            StorePickerScreen(onStoreChanged = onStoreChanged)
        }
        composable(
            route = SignUpDestination.route,
        ) {
            SignUpScreen()
        }
        composable(
            route = LocationAccessDestination.route,
        ) {
            LocationAccessScreen()
        }
        composable(
            route = StoreDetailsDestination.routeWithArgs,
            arguments = StoreDetailsDestination.routeArguments,
        ) {
            StoreDetailsScreen()
        }
        composable(
            route = StoreOrderDestination.routeWithArgs,
            arguments = StoreOrderDestination.routeArguments,
        ) {
            // Receives the possibly null WebView store, the split-experience flag and the host's
            // onAuthSheetResult.
            StoreOrderScreen(
                store = splitExperienceWebViewStore,
                onAuthSheetResult = onAuthSheetResult,
                isSplitExperienceEnabled = isSplitExperience,
            )
        }
        composable(
            route = LocationPickerDestination.route,
        ) {
            LocationPickerScreen()
        }
        composable(
            route = DeliveryInstructionsDestination.routeWithArgs,
            arguments = DeliveryInstructionsDestination.routeArguments,
        ) {
            DeliveryInstructionsScreen()
        }
        // Exactly one variant registers RewardsDestination.route. The store is passed only in
        // split-experience mode, and that mode takes priority over every other flag.
        rewardsDestination(
            supportedAccountType = type,
            staticRewardScreenEnabled = staticRewardScreenEnabled,
            navController = navController,
            splitExperienceWebViewStore = splitExperienceWebViewStore.takeIf { isSplitExperience.value },
        )
        composable(
            route = AccountDestination.route,
        ) {
            AccountScreen()
        }
        composable(
            route = QrCodeDestination.route,
        ) {
            QrCodeScreen()
        }
        // Adds the nested graph holding the item screens; see storeItemGraph.
        storeItemGraph(navController)
        composable(
            route = OrderCartScreenDestination.routeWithArgs,
            arguments = OrderCartScreenDestination.routeArguments,
        ) {
            OrderCartScreen()
        }
        composable(
            route = LegalWebViewScreenDestination.routeWithArgs,
            arguments = LegalWebViewScreenDestination.routeArguments,
        ) {
            LegalWebViewScreen()
        }
        composable(
            route = LoginWebViewDestination.routeWithArgs,
            arguments = LoginWebViewDestination.routeArguments,
        ) {
            LoginWebViewScreen()
        }
        // Besides being reachable by route, this screen opens for a VIEW request whose URI matches
        // the pattern built from BuildConfig.OAUTH_BASE_URL.
        composable(
            route = LoginWithDoorDashDestination.routeWithArgs,
            arguments = LoginWithDoorDashDestination.routeArguments,
            deepLinks = listOf(
                navDeepLink {
                    uriPattern = LoginWithDoorDashDestination.getLwDDDeeplink(BuildConfig.OAUTH_BASE_URL)
                    action = Intent.ACTION_VIEW
                },
            ),
        ) {
            LoginWithDoorDashScreen()
        }
        // Registered by a literal route and link; it has no Destination object and no
        // routeToPageUrl entry.
        composable(
            route = "maestro/rewards",
            deepLinks = listOf(
                navDeepLink {
                    uriPattern = "storefrontapp://storefront.example/maestro/rewards"
                    action = Intent.ACTION_VIEW
                },
            ),
        ) {
            MaestroRewardsScreen()
        }
        composable(route = OclRewardsTestDestination.route) {
            OclRewardsTestScreen()
        }
        composable(
            route = LearnMoreDestination.routeWithArgs,
            arguments = LearnMoreDestination.routeArguments,
        ) {
            LearnMoreScreen()
        }
        composable(
            route = AuthBottomSheetDestination.routeWithArgs,
            arguments = AuthBottomSheetDestination.routeArguments,
        ) {
            // Gets the nav controller together with onAuthSheetRequest, which takes a store id and
            // whether login mode is wanted.
            AuthBottomSheetScreen(
                onAuthSheetRequest = onAuthSheetRequest,
                navController = navController,
            )
        }
        composable(
            route = CheckoutDestination.route,
        ) {
            CheckoutScreen()
        }
        composable(
            route = InAppWebViewDestination.routeWithArgs,
            arguments = InAppWebViewDestination.routeArguments,
        ) {
            InAppWebViewScreen()
        }
        composable(
            route = LinkCardDestination.route,
        ) {
            LinkCardScreen()
        }
        composable(
            route = NotificationsManagementDestination.route,
        ) {
            NotificationsManagementScreen()
        }
        composable(
            route = NotificationsManagementV2Destination.route,
        ) {
            NotificationsManagementV2Screen()
        }
        composable(
            route = NotificationsPermissionDestination.route,
        ) {
            NotificationsPermissionScreen()
        }
        // An activity destination: navigating to it launches an Intent with ACTION_VIEW instead of
        // showing a composable. The Intent's data comes from dataPattern, with its placeholders
        // filled from the navigation arguments. findNode finds this route, so the action handler
        // sends it through navigate rather than the link branch.
        activity(
            route = OrderOnlineDestination.routeWithArgs,
        ) {
            OrderOnlineDestination.routeArguments
            action = Intent.ACTION_VIEW
            dataPattern = OrderOnlineDestination.routeWithArgs
        }
        composable(
            route = OrderStatusPageDestination.routeWithArgs,
            arguments = OrderStatusPageDestination.routeArguments,
        ) {
            OrderStatusPageScreen()
        }
        composable(
            route = NegativeFeedbackDestination.route,
        ) {
            NegativeFeedbackScreen()
        }
        composable(ReorderTabDestination.route) {
            ReorderTabScreen()
        }
    }
}

/**
 * Chooses a variant by priority: split-experience store first, then the static flag, then the
 * account type, and externalRewards otherwise. Example: a SF_ACCOUNT_LOYALTY account with
 * staticRewardScreenEnabled true gets staticRewards; with the flag false it gets oclRewards. A
 * null type with no store and the flag false gets externalRewards.
 */
private fun NavGraphBuilder.rewardsDestination(
    supportedAccountType: SupportedAccountType?,
    staticRewardScreenEnabled: Boolean,
    navController: NavController,
    splitExperienceWebViewStore: SplitExperienceWebViewStore?,
) {
    when {
        splitExperienceWebViewStore != null ->
            splitExperienceRewards(splitExperienceWebViewStore)
        staticRewardScreenEnabled ->
            staticRewards(navController)
        supportedAccountType == SupportedAccountType.SF_ACCOUNT_LOYALTY ->
            oclRewards(navController)
        else ->
            externalRewards()
    }
}

/**
 * Shows rewards from the shared WebView store, with no authentication wrapper and no deep links.
 */
private fun NavGraphBuilder.splitExperienceRewards(
    splitExperienceWebViewStore: SplitExperienceWebViewStore,
) {
    composable(
        route = RewardsDestination.route,
        arguments = RewardsDestination.routeArguments,
    ) {
        SplitExperienceRewardsContent(
            splitExperienceWebViewStore = splitExperienceWebViewStore,
        )
    }
}

/**
 * Wrapped in authenticatedComposable and the only variant with check-in deep links, both built on
 * the same base URL. Those links declare no action, so they can match the no-action request built
 * by the action handler. They only open rewards when this variant is chosen.
 */
private fun NavGraphBuilder.oclRewards(
    navController: NavController,
) {
    authenticatedComposable(
        navController = navController,
        route = RewardsDestination.route,
        arguments = RewardsDestination.routeArguments,
        deepLinks = listOf(
            navDeepLink {
                uriPattern = RewardsDestination.getCheckInDeeplink("https://storefront.example")
            },
            navDeepLink {
                uriPattern = RewardsDestination.getCheckInDeeplinkV2("https://storefront.example")
            },
        ),
    ) {
        OclRewardsScreen()
    }
}

/**
 * Registered without routeArguments, unlike the other three variants.
 */
private fun NavGraphBuilder.externalRewards() {
    composable(
        route = RewardsDestination.route,
    ) {
        ExternalRewardsScreen()
    }
}

/**
 * The same as oclRewards except that it declares no deep links.
 */
private fun NavGraphBuilder.staticRewards(navController: NavController) {
    authenticatedComposable(
        navController = navController,
        route = RewardsDestination.route,
        arguments = RewardsDestination.routeArguments,
    ) {
        StaticRewardsScreen()
    }
}

/**
 * Groups the item screens under StoreItemGraphDestination.route so they share that graph's back
 * stack entry. sharedViewModel finds that entry from a screen's parent route. Every screen
 * receives the outer navController, and the function adds the graph to whichever builder calls it.
 */
@Suppress("LongMethod")
fun NavGraphBuilder.storeItemGraph(navController: NavController) {
    val graphRoute = StoreItemGraphDestination.route
    navigation(
        startDestination = StoreItemGraphDestination.startDestination,
        route = graphRoute,
    ) {
        composable(
            route = StoreItemDestination.routeWithArgs,
            arguments = StoreItemDestination.routeArguments,
        ) {
            StoreItemScreen(navController = navController)
        }

        composable(
            route = StoreItemNestedDestination.routeWithArgs,
            arguments = StoreItemNestedDestination.routeArguments,
        ) {
            StoreItemNestedScreen(navController = navController)
        }

        composable(
            route = ItemInstructionsDestination.route,
        ) {
            ItemInstructionsScreen(navController = navController)
        }

        composable(
            route = UnlinkCreditCardDestination.routeWithArgs,
            arguments = UnlinkCreditCardDestination.routeArguments,
        ) {
            UnlinkCreditCardScreen()
        }
    }
}

/**
 * Returns a [ViewModel] scoped to the parent nav graph of this entry, or one from the
 * current [androidx.lifecycle.ViewModelStoreOwner] when the entry has no parent graph.
 *
 * When the graph entry is not in the back stack, [NavController.getBackStackEntry]
 * throws [IllegalArgumentException] and the function falls back to a regular [ViewModel].
 */
@Suppress("SwallowedException") // The exception is logged before falling back
@Composable
inline fun <reified T : ViewModel> NavBackStackEntry.sharedViewModel(
    navController: NavController,
): T {
    // The ViewModel falls back to the current owner here when the destination's parent graph
    // exists but has no route.
    val navGraphRoute = destination.parent?.route ?: return hiltViewModel<T>()
    // Remembered per entry, so the back-stack lookup runs once per entry rather than on every
    // recomposition. A null result is remembered too, so a graph entry added later is not picked
    // up for this entry.
    val parentEntry = remember(this) {
        try {
            navController.getBackStackEntry(navGraphRoute)
        } catch (e: IllegalArgumentException) {
            Timber.w(e, "Navigation graph '$navGraphRoute' not found in back stack, using regular ViewModel")
            null
        }
    }
    // Two entries under the same graph that both call this receive the same instance of T for as
    // long as the graph entry stays on the back stack.
    return if (parentEntry != null) {
        hiltViewModel(parentEntry)
    } else {
        hiltViewModel()
    }
}

/**
 * Returns true when [entry] was opened through a deep link rather than normal navigation.
 */
private fun isDeepLinkEntry(entry: NavBackStackEntry): Boolean {
    // A null arguments bundle counts as not a deep link.
    val args: Bundle? = entry.arguments
    return args?.containsKey(DEEP_LINK_INTENT_KEY) == true ||
        args?.containsKey(DEEP_LINK_IDS_KEY) == true ||
        args?.containsKey(DEEP_LINK_EXTRAS_KEY) == true
}

/**
 * Picks the item screen from the router's screenType: nothing while LOADING, a pizza screen with
 * an entry-scoped ViewModel, or the generic screen whose ViewModel is shared with the enclosing
 * graph.
 */
@Composable
@Suppress("CyclomaticComplexMethod")
private fun StoreItemDestinationContent(
    controller: NavController,
    entry: NavBackStackEntry,
) {
    // The screen ViewModels below are created only once the router reports a type, so no branch's
    // ViewModel exists before it is needed.
    val routeViewModel = hiltViewModel<ItemRouterViewModel>()
    val screenType by routeViewModel.screenType.collectAsStateWithLifecycle()

    when (screenType) {
        // Draws nothing until the type is known.
        ItemScreenType.LOADING -> { }

        ItemScreenType.PIZZA -> {
            // Scoped to the current owner rather than to the graph, so unlike ItemViewModel its
            // state is not shared with other entries in the item graph.
            val viewModel = hiltViewModel<PizzaItemViewModel>()
            PizzaItemContent(viewModel = viewModel)
        }

        ItemScreenType.UNSPECIFIED -> {
            // Share the ViewModel with the enclosing item graph so its state survives navigation within it.
            val viewModel = entry.sharedViewModel<ItemViewModel>(controller)
            ItemContent(viewModel = viewModel)
        }
    }
}
