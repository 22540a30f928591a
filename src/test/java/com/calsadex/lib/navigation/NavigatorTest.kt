/*
 * Before each test, builds a NavHostController whose graph mirrors the app's NavHost. The tests
 * then feed it bare routes, Navigator actions through perform, and deep links, and check back
 * stacks, argument bundles and the started activity. Navigator only records its latest request in
 * navActions; perform turns that record into a NavController call and treats PreviousDestination
 * as a back press. Argument checks read the current entry's Bundle, so each assertion follows the
 * navigation just before it.
 */
package com.calsadex.lib.navigation

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavHostController
import androidx.navigation.activity
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.createGraph
import androidx.navigation.navDeepLink
import androidx.test.core.app.ApplicationProvider
import com.calsadex.domain.model.account.LegalScreens
import com.calsadex.feature.reordertab.ReorderTabDestination
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Drives a NavController built the way StorefrontHostController builds its NavHost (same routes,
 * arguments, nested item graph, deep links and activity destination) with the Navigator's actions
 * and the route helpers, and reads back what the screens' view models would read.
 */
@RunWith(RobolectricTestRunner::class)
class NavigatorTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit makes a new instance for each test method, so each test starts with a fresh Navigator.
     */
    private val navigator = Navigator()
    private lateinit var navController: NavHostController

    @Before
    fun setUp() {
        navController = NavHostController(context).apply {
            // NavHostController already handles graphs and activities, and adding the Compose
            // navigator lets composable destinations be entered without a NavHost.
            navigatorProvider.addNavigator(ComposeNavigator())
        }
        // Setting the graph pushes its root entry and then the start destination, so each back
        // stack begins as app_main_route plus StoreOrder.
        navController.graph = navController.createGraph(
            startDestination = StoreOrderDestination.route,
            route = "app_main_route",
        ) {
            // Destinations with arguments are registered under routeWithArgs;
            // everyBareRouteOpensItsDestination checks that each still opens from its bare route.
            composable(StorePickerDestination.routeWithArgs, StorePickerDestination.routeArguments) {}
            composable(StoreDetailsDestination.routeWithArgs, StoreDetailsDestination.routeArguments) {}
            composable(StoreOrderDestination.routeWithArgs, StoreOrderDestination.routeArguments) {}
            composable(DeliveryInstructionsDestination.routeWithArgs, DeliveryInstructionsDestination.routeArguments) {}
            // Both check-in link formats lead to this one destination, and the deep link test
            // opens each of them.
            composable(
                route = RewardsDestination.route,
                arguments = RewardsDestination.routeArguments,
                deepLinks = listOf(
                    navDeepLink { uriPattern = RewardsDestination.getCheckInDeeplink(BASE_URL) },
                    navDeepLink { uriPattern = RewardsDestination.getCheckInDeeplinkV2(BASE_URL) },
                ),
            ) {}
            // Entering an item screen also pushes this nested graph's entry onto the back stack,
            // above the root graph.
            navigation(
                startDestination = StoreItemGraphDestination.startDestination,
                route = StoreItemGraphDestination.route,
            ) {
                composable(StoreItemDestination.routeWithArgs, StoreItemDestination.routeArguments) {}
                composable(StoreItemNestedDestination.routeWithArgs, StoreItemNestedDestination.routeArguments) {}
                composable(ItemInstructionsDestination.route) {}
                composable(UnlinkCreditCardDestination.routeWithArgs, UnlinkCreditCardDestination.routeArguments) {}
            }
            composable(OrderCartScreenDestination.routeWithArgs, OrderCartScreenDestination.routeArguments) {}
            composable(LegalWebViewScreenDestination.routeWithArgs, LegalWebViewScreenDestination.routeArguments) {}
            composable(LoginWebViewDestination.routeWithArgs, LoginWebViewDestination.routeArguments) {}
            composable(
                route = LoginWithDoorDashDestination.routeWithArgs,
                arguments = LoginWithDoorDashDestination.routeArguments,
                deepLinks = listOf(
                    navDeepLink {
                        // This link also requires ACTION_VIEW, which openLink sets on every
                        // request.
                        uriPattern = LoginWithDoorDashDestination.getLwDDDeeplink("brandapp://oauth")
                        action = Intent.ACTION_VIEW
                    },
                ),
            ) {}
            composable(LearnMoreDestination.routeWithArgs, LearnMoreDestination.routeArguments) {}
            composable(AuthBottomSheetDestination.routeWithArgs, AuthBottomSheetDestination.routeArguments) {}
            composable(InAppWebViewDestination.routeWithArgs, InAppWebViewDestination.routeArguments) {}
            // Navigating here fills the arguments into the data pattern and starts an ACTION_VIEW
            // activity with that data instead of pushing a screen.
            activity(OrderOnlineDestination.routeWithArgs) {
                action = Intent.ACTION_VIEW
                dataPattern = OrderOnlineDestination.routeWithArgs
            }
            composable(OrderStatusPageDestination.routeWithArgs, OrderStatusPageDestination.routeArguments) {}
            // Destinations without arguments register their bare route.
            listOf(
                SignUpDestination, LocationAccessDestination, LocationPickerDestination, AccountDestination,
                QrCodeDestination, OclRewardsTestDestination, CheckoutDestination, LinkCardDestination,
                NotificationsManagementDestination, NotificationsManagementV2Destination,
                NotificationsPermissionDestination, NegativeFeedbackDestination, ReorderTabDestination,
            ).forEach { composable(it.route) {} }
        }
    }

    @Test
    fun navigatorActionsShapeTheBackStack() {
        navigator.navigate(QrCodeDestination.route)
        val first = navigator.navActions.value
        navigator.navigate(QrCodeDestination.route)
        // A repeated request must be a new value, or the NavHost's LaunchedEffect would skip it.
        assertNotSame(first, navigator.navActions.value)

        perform { navigate(StorePickerDestination.route) }
        perform { navigate(LocationPickerDestination.route) }
        // From StoreOrder, StorePicker, LocationPicker, this pops both pickers and pushes Rewards,
        // leaving StoreOrder, Rewards.
        perform { navigateAndPopUpToStoreOrder(RewardsDestination.route) }
        assertBackStack(StoreOrderDestination.routeWithArgs, RewardsDestination.route)

        // Targeting StoreOrder itself leaves a single StoreOrder entry that now carries
        // scrollToCategoryTabs from the route.
        perform { navigateAndPopUpToStoreOrder(StoreOrderDestination.routeWithScrollToCategoryTabs) }
        assertBackStack(StoreOrderDestination.routeWithArgs)
        assertEquals(true, args().getBoolean("scrollToCategoryTabs"))
        // The rewards tab adds incentive parameters the menu does not declare; they must not break the match.
        perform {
            // Encoding keeps the ampersand in the incentive name from splitting the query into
            // another parameter.
            navigateAndPopUpToStoreOrder(
                "${StoreOrderDestination.route}?scrollToCategoryTabs=false&incentive_id=1" +
                    "&incentive_name=${"A & B".urlEncodedForNavArg()}",
            )
        }
        assertBackStack(StoreOrderDestination.routeWithArgs)
        assertEquals(false, args().getBoolean("scrollToCategoryTabs"))

        // Clearing removes StoreOrder as well, leaving only the new screen.
        perform { navigateAndClearBackStack(SignUpDestination.route) }
        assertBackStack(SignUpDestination.route)
        perform { navigateAndClearBackStack(StorePickerDestination.route) }
        assertBackStack(StorePickerDestination.route)

        // At the root the back request is dropped; above it, it goes back one screen.
        perform { popBackStack() }
        assertBackStack(StorePickerDestination.route)
        perform { navigate(LocationPickerDestination.route) }
        perform { popBackStack() }
        assertBackStack(StorePickerDestination.route)
    }

    @Test
    fun everyBareRouteOpensItsDestination() {
        // The list includes routes from both the nested item graph and the root graph, so it shows
        // that bare routes resolve in either.
        listOf(
            StorePickerDestination, StoreDetailsDestination, StoreOrderDestination, DeliveryInstructionsDestination,
            RewardsDestination, StoreItemDestination, StoreItemNestedDestination, ItemInstructionsDestination,
            UnlinkCreditCardDestination, OrderCartScreenDestination, LegalWebViewScreenDestination,
            LoginWebViewDestination, LoginWithDoorDashDestination, LearnMoreDestination, AuthBottomSheetDestination,
            InAppWebViewDestination, OrderStatusPageDestination, SignUpDestination, AccountDestination,
            ReorderTabDestination, NegativeFeedbackDestination,
        ).forEach { destination ->
            navController.navigate(destination.route)
            // The NavHost maps page URLs by the registered route up to its query.
            assertEquals(destination.route, navController.currentDestination?.route?.substringBefore('?'))
        }
    }

    @Test
    fun routeHelpersCarryTheArgumentsTheViewModelsRead() {
        // The cursor holds +, /, =, & and a space, all meaningful in a query, and must come back
        // unchanged without decoding.
        val cursor = "c+u/r=s&or 1"
        // Some parameter names differ from the keys the screen reads: itemIdToUpdateStoreItemUI
        // becomes cartItemId, shouldUpdateStoreItemUI becomes isNewItem, and itemOrigin becomes
        // addToCartOrigin.
        navController.navigate(
            StoreItemDestination.getRouteWithSpecifiedArguments(
                categoryId = "cat 1",
                itemId = "item/2",
                itemIdToUpdateStoreItemUI = "item/2-a+b%",
                shouldUpdateStoreItemUI = false,
                itemOrigin = AddToCartOrigin.ReorderTab,
                menuId = "menu?3",
                cursor = cursor,
                promoCode = "SAVE 10%+",
                preselectedOptionIds = "o1,o 2",
                incentiveType = "ITEM",
                incentiveId = "i&d",
                incentiveName = "Free & 50% off",
                alwaysShowBanner = true,
                incentiveDescription = "a+b=c",
                incentiveExpiration = 1_700_000_000_000L,
            ),
        )
        with(args()) {
            assertEquals("cat 1", getString("categoryId"))
            assertEquals("item/2", getString("itemId"))
            // Keys read through urlDecodedFromNavArg arrive still encoded and must be decoded by
            // the reader; the others arrive exactly as passed.
            assertEquals("item/2-a+b%", getString("cartItemId")!!.urlDecodedFromNavArg())
            assertEquals(false, getBoolean("isNewItem"))
            assertEquals(AddToCartOrigin.ReorderTab, AddToCartOrigin.fromString(getString("addToCartOrigin")))
            assertEquals("menu?3", getString("menuId"))
            assertEquals(cursor, getString("cursor"))
            assertEquals("SAVE 10%+", getString("promoCode")!!.urlDecodedFromNavArg())
            assertEquals("o1,o 2", getString("preselectedOptionIds")!!.urlDecodedFromNavArg())
            assertEquals("i&d", getString("incentive_id"))
            assertEquals("Free & 50% off", getString("incentive_name")!!.urlDecodedFromNavArg())
            assertEquals(true, getBoolean("always_show_banner"))
            assertEquals("a+b=c", getString("incentive_description")!!.urlDecodedFromNavArg())
            // The Long expiration is stored as a String of the same digits.
            assertEquals("1700000000000", getString("incentive_expiration"))
        }

        // The menu's positional form leaves out the optional args; the required ones still read "".
        navController.navigate(
            StoreItemDestination.getRouteWithSpecifiedArguments("", "i", "", true, AddToCartOrigin.MenuItem, "m"),
        )
        assertArgs("categoryId" to "", "cartItemId" to "", "cursor" to "", "promoCode" to "", "isNewItem" to true)

        // The URL holds a space, a query with its own ampersand, an encoded slash and a fragment,
        // and both web view routes must return it unchanged.
        val url = "https://storefront.example/a b?x=1&y=%2F#top"
        navController.navigate(InAppWebViewDestination.getRouteWithSpecifiedArguments(webUrl = url))
        assertArgs("webUrl" to url)
        navController.navigate(OrderStatusPageDestination.getRouteWithSpecifiedArguments(url))
        assertArgs("url" to url)
        navController.navigate(StoreItemNestedDestination.getRouteWithSpecifiedArguments("c", "i", "o&1", cursor))
        assertArgs("categoryId" to "c", "itemId" to "i", "optionId" to "o&1", "cursor" to cursor)
        navController.navigate(StoreDetailsDestination.getRouteWithSpecifiedArguments("s1", true))
        assertArgs("storeId" to "s1", "fromStorePicker" to true)
        navController.navigate(
            DeliveryInstructionsDestination.getRouteWithSpecifiedArguments(
                "a 1",
                ChangingStoresBottomSheetDestination.route,
            ),
        )
        assertArgs("addressId" to "a 1", "sourceRoute" to ChangingStoresBottomSheetDestination.route)
        navController.navigate(
            LoginWebViewDestination.getRouteWithSpecifiedArguments(
                bottomNavDestination = RewardsDestination.route,
                action = LoginWebViewDestination.Action.SignUp,
                shouldReturnToSourceAfterLogin = true,
            ),
        )
        // The action enum travels by its name, as does the legal screen below.
        assertArgs(
            "sourceRoute" to RewardsDestination.route,
            "action" to "SignUp",
            "shouldReturnToSourceAfterLogin" to true,
        )
        navController.navigate(LearnMoreDestination.getRouteWithSpecifiedArguments(AccountDestination.route))
        assertArgs("sourceRoute" to AccountDestination.route)
        navController.navigate(
            LegalWebViewScreenDestination.getRouteWithSpecifiedArguments(LegalScreens.PRIVACY_POLICY),
        )
        assertArgs("screen" to "PRIVACY_POLICY")
        navController.navigate(UnlinkCreditCardDestination.getRouteWithSpecifiedArguments("pm_1", "4242", "VISA"))
        assertArgs("paymentMethodId" to "pm_1", "last4" to "4242", "brand" to "VISA")
    }

    @Test
    fun deepLinksAndTheOrderOnlinePageResolve() {
        // The first link carries the store id in the query and the second in the path, yet both
        // fill the same keys, with isMobileCheckIn as a Boolean rather than a string.
        openLink("$BASE_URL/rewards?storeId=12&isMobileCheckIn=true")
        assertArgs("storeId" to "12", "isMobileCheckIn" to true)
        openLink("$BASE_URL/rewards/check-in/34?isMobileCheckIn=true")
        assertArgs("storeId" to "34", "isMobileCheckIn" to true)
        openLink("brandapp://oauth/redirect?code=abc&state=x%20y")
        assertArgs("code" to "abc", "state" to "x y")
        // With no query, the redirect's code and state default to empty strings.
        openLink("brandapp://oauth/redirect")
        assertArgs("code" to "", "state" to "")

        // The space in the store id appears as %20 in the started intent's data.
        navController.navigate(OrderOnlineDestination.getRouteWithSpecifiedArguments("store 7"))
        val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://order.online/store/store%207", intent.dataString)
    }

    // Carries out the Navigator's latest action as StorefrontHostController does.
    private fun perform(request: Navigator.() -> Unit) {
        navigator.request()
        val action = checkNotNull(navigator.navActions.value)
        // Back is taken only when an entry lies below the current screen, so at the root the
        // request does nothing.
        if (action.destination == PreviousDestination.route) {
            if (navController.previousBackStackEntry != null) navController.navigateUp()
        } else {
            navController.navigate(action.destination, action.navOptions)
        }
    }

    /**
     * Every request carries ACTION_VIEW so that it matches deep links that require that action.
     */
    private fun openLink(link: String) = navController.navigate(
        NavDeepLinkRequest.Builder.fromUri(Uri.parse(link)).setAction(Intent.ACTION_VIEW).build(),
    )

    /**
     * checkNotNull fails at once when there is no current entry or it has no arguments.
     */
    private fun args(): Bundle = checkNotNull(navController.currentBackStackEntry?.arguments)

    private fun assertArgs(vararg expected: Pair<String, Any>) {
        val args = args()
        // Bundle.get returns the stored object, so types count: the Boolean true and the string
        // true are not equal.
        expected.forEach { (key, value) ->
            @Suppress("DEPRECATION")
            assertEquals(key, value, args.get(key))
        }
    }

    private fun assertBackStack(vararg routes: String) {
        // drop(1) removes the root graph's entry, so the list starts at the first screen.
        val screens = navController.currentBackStack.value.map { it.destination.route }.drop(1)
        assertEquals(routes.toList(), screens)
    }

    private companion object {
        /**
         * The same host builds both the rewards deep link patterns and the links opened against
         * them.
         */
        const val BASE_URL = "https://storefront.example"
    }
}
