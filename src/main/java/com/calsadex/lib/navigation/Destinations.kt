package com.calsadex.lib.navigation

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.calsadex.domain.model.account.LegalScreens

// Every destination with arguments takes them as query arguments with defaults, because the
// NavHost and most callers use the bare route while the composable is registered under
// routeWithArgs. The keys below are the ones the screens' view models read from SavedStateHandle.

/** Back request: the NavHost navigates up instead of looking this route up in the graph. */
object PreviousDestination : StorefrontDestination {
    override val route = "previous_destination"
}

object AccountDestination : StorefrontDestination {
    override val route = "account"
}

/** Takes the route the sheet was raised for and whether it opens in login mode. */
object AuthBottomSheetDestination : StorefrontDestination {
    override val route = "auth_bottom_sheet"
    private const val SOURCE_ROUTE = "sourceRoute"
    private const val IS_LOGIN_MODE = "isLoginMode"
    val routeWithArgs = routePattern(route, SOURCE_ROUTE, IS_LOGIN_MODE)
    val routeArguments = listOf(stringArgument(SOURCE_ROUTE), booleanArgument(IS_LOGIN_MODE))

    /** The sheet asked for by [sourceRoute]; [isLoginMode] returns the user there after login. */
    fun getRouteWithSpecifiedArguments(sourceRoute: String, isLoginMode: Boolean): String =
        routeWith(route, SOURCE_ROUTE to sourceRoute, IS_LOGIN_MODE to isLoginMode)
}

/**
 * Not registered in the NavHost: the changing-stores sheet passes this route as the source of a
 * store change, so the next screen can tell that it was reached from the sheet.
 */
object ChangingStoresBottomSheetDestination : StorefrontDestination {
    override val route = "changing_stores_bottom_sheet"
}

object CheckoutDestination : StorefrontDestination {
    override val route = "checkout"
}

/** Args `addressId` and `sourceRoute`, the route that opened the screen. */
object DeliveryInstructionsDestination : StorefrontDestination {
    override val route = "delivery_instructions"
    private const val ADDRESS_ID = "addressId"
    private const val SOURCE_ROUTE = "sourceRoute"
    val routeWithArgs = routePattern(route, ADDRESS_ID, SOURCE_ROUTE)
    val routeArguments = listOf(stringArgument(ADDRESS_ID), stringArgument(SOURCE_ROUTE))

    fun getRouteWithSpecifiedArguments(addressId: String, sourceRoute: String): String =
        routeWith(route, ADDRESS_ID to addressId, SOURCE_ROUTE to sourceRoute)
}

/** Arg `webUrl`, the page to show. */
object InAppWebViewDestination : StorefrontDestination {
    override val route = "in_app_web_view"
    private const val WEB_URL = "webUrl"
    val routeWithArgs = routePattern(route, WEB_URL)
    val routeArguments = listOf(stringArgument(WEB_URL))

    fun getRouteWithSpecifiedArguments(webUrl: String): String = routeWith(route, WEB_URL to webUrl)
}

object ItemInstructionsDestination : StorefrontDestination {
    override val route = "item_instructions"
}

/** Arg `sourceRoute`, the route to return to. */
object LearnMoreDestination : StorefrontDestination {
    override val route = "learn_more"
    private const val SOURCE_ROUTE = "sourceRoute"
    val routeWithArgs = routePattern(route, SOURCE_ROUTE)
    val routeArguments = listOf(stringArgument(SOURCE_ROUTE))

    fun getRouteWithSpecifiedArguments(sourceRoute: String): String = routeWith(route, SOURCE_ROUTE to sourceRoute)
}

/** Arg `screen`, the [LegalScreens] name of the page to show. */
object LegalWebViewScreenDestination : StorefrontDestination {
    override val route = "legal_web_view"
    private const val SCREEN = "screen"
    val routeWithArgs = routePattern(route, SCREEN)
    val routeArguments = listOf(stringArgument(SCREEN, LegalScreens.TERMS_OF_SERVICE.name))

    fun getRouteWithSpecifiedArguments(screen: LegalScreens): String = routeWith(route, SCREEN to screen.name)
}

object LinkCardDestination : StorefrontDestination {
    override val route = "link_card"
}

object LocationAccessDestination : StorefrontDestination {
    override val route = "location_access"
}

object LocationPickerDestination : StorefrontDestination {
    override val route = "location_picker"
}

/**
 * Args `sourceRoute` (where the login was started), `action` (an [Action] name) and
 * `shouldReturnToSourceAfterLogin`.
 */
object LoginWebViewDestination : StorefrontDestination {
    override val route = "login_web_view"
    private const val SOURCE_ROUTE = "sourceRoute"
    private const val ACTION = "action"
    private const val SHOULD_RETURN_TO_SOURCE = "shouldReturnToSourceAfterLogin"
    val routeWithArgs = routePattern(route, SOURCE_ROUTE, ACTION, SHOULD_RETURN_TO_SOURCE)
    val routeArguments = listOf(
        stringArgument(SOURCE_ROUTE),
        stringArgument(ACTION, Action.SignIn.name),
        booleanArgument(SHOULD_RETURN_TO_SOURCE),
    )

    /** The page the login web view opens on. Names are also read from SDUI deep links. */
    enum class Action { SignIn, SignUp }

    /** [bottomNavDestination] is the route that started the login, the tab in most cases. */
    fun getRouteWithSpecifiedArguments(
        bottomNavDestination: String,
        action: Action = Action.SignIn,
        shouldReturnToSourceAfterLogin: Boolean = false,
    ): String = routeWith(
        route,
        SOURCE_ROUTE to bottomNavDestination,
        ACTION to action.name,
        SHOULD_RETURN_TO_SOURCE to shouldReturnToSourceAfterLogin,
    )
}

/** Args `code` and `state`, which the OAuth redirect carries back. */
object LoginWithDoorDashDestination : StorefrontDestination {
    override val route = "login_with_doordash"
    private const val CODE = "code"
    private const val STATE = "state"
    val routeWithArgs = routePattern(route, CODE, STATE)
    val routeArguments = listOf(stringArgument(CODE), stringArgument(STATE))

    /** The redirect the OAuth page sends the user back to, as a deep-link pattern. */
    fun getLwDDDeeplink(base: String): String = routePattern("$base/redirect", CODE, STATE)
}

object NegativeFeedbackDestination : StorefrontDestination {
    override val route = "negative_feedback"
}

object NotificationsManagementDestination : StorefrontDestination {
    override val route = "notifications_management"
}

object NotificationsManagementV2Destination : StorefrontDestination {
    override val route = "notifications_management_v2"
}

object NotificationsPermissionDestination : StorefrontDestination {
    override val route = "notifications_permission"
}

object OclRewardsTestDestination : StorefrontDestination {
    override val route = "ocl_rewards_test"
}

object OrderCartScreenDestination : StorefrontDestination {
    override val route = "order_cart"

    // Nothing opens the cart with arguments; the pattern is the route itself.
    val routeWithArgs = route
    val routeArguments = emptyList<NamedNavArgument>()
}

/**
 * Opens the order.online store page in the browser. The NavHost registers it as an activity
 * destination whose data pattern is [routeWithArgs], so the route is that page's URL.
 */
object OrderOnlineDestination : StorefrontDestination {
    override val route = "https://order.online/store"
    private const val STORE_ID = "storeId"
    val routeWithArgs = "$route/{$STORE_ID}"
    val routeArguments = listOf(navArgument(STORE_ID) { type = NavType.StringType })

    fun getRouteWithSpecifiedArguments(storeId: String): String = "$route/${storeId.encodedForRoute()}"
}

/** Arg `url`, the order tracking page. */
object OrderStatusPageDestination : StorefrontDestination {
    override val route = "order_status_page"
    private const val URL = "url"
    val routeWithArgs = routePattern(route, URL)
    val routeArguments = listOf(stringArgument(URL))

    fun getRouteWithSpecifiedArguments(url: String): String = routeWith(route, URL to url)
}

object QrCodeDestination : StorefrontDestination {
    override val route = "qr_code"
}

/**
 * Registered at the bare route; its arguments `storeId` and `isMobileCheckIn` only arrive through
 * the check-in deep links, which the OCL rewards screen reads to check in at that store.
 */
object RewardsDestination : StorefrontDestination {
    override val route = "rewards"
    private const val STORE_ID = "storeId"
    private const val IS_MOBILE_CHECK_IN = "isMobileCheckIn"
    val routeArguments = listOf(nullableStringArgument(STORE_ID), booleanArgument(IS_MOBILE_CHECK_IN))

    /** Check-in link with the store as a query argument, e.g. `/rewards?storeId=1&isMobileCheckIn=true`. */
    fun getCheckInDeeplink(baseUrl: String): String = routePattern("$baseUrl/$route", STORE_ID, IS_MOBILE_CHECK_IN)

    /** Check-in link with the store in the path, e.g. `/rewards/check-in/1?isMobileCheckIn=true`. */
    fun getCheckInDeeplinkV2(baseUrl: String): String =
        routePattern("$baseUrl/$route/check-in/{$STORE_ID}", IS_MOBILE_CHECK_IN)
}

object SignUpDestination : StorefrontDestination {
    override val route = "sign_up"
}

/** Args `storeId` and `fromStorePicker`. */
object StoreDetailsDestination : StorefrontDestination {
    override val route = "store_details"
    private const val STORE_ID = "storeId"
    private const val FROM_STORE_PICKER = "fromStorePicker"
    val routeWithArgs = routePattern(route, STORE_ID, FROM_STORE_PICKER)
    val routeArguments = listOf(stringArgument(STORE_ID), booleanArgument(FROM_STORE_PICKER))

    fun getRouteWithSpecifiedArguments(storeId: String, fromStorePicker: Boolean): String =
        routeWith(route, STORE_ID to storeId, FROM_STORE_PICKER to fromStorePicker)
}

/** The nested graph that holds the item screens, so they can share one ItemViewModel. */
object StoreItemGraphDestination : StorefrontDestination {
    override val route = "store_item_graph"
    val startDestination = StoreItemDestination.routeWithArgs
}

/**
 * The item screen. ItemViewModel and PizzaItemViewModel read `categoryId`, `itemId`, `cartItemId`,
 * `isNewItem`, `addToCartOrigin`, `menuId`, `cursor`, `promoCode`, `preselectedOptionIds` and the
 * incentive arguments; `cartItemId`, `promoCode`, `preselectedOptionIds`, `incentive_name` and
 * `incentive_description` they decode themselves.
 */
object StoreItemDestination : StorefrontDestination {
    override val route = "store_item"
    private const val CATEGORY_ID = "categoryId"
    private const val ITEM_ID = "itemId"
    private const val CART_ITEM_ID = "cartItemId"
    private const val IS_NEW_ITEM = "isNewItem"
    private const val ADD_TO_CART_ORIGIN = "addToCartOrigin"
    private const val MENU_ID = "menuId"
    private const val CURSOR = "cursor"
    private const val PROMO_CODE = "promoCode"
    private const val PRESELECTED_OPTION_IDS = "preselectedOptionIds"
    private const val INCENTIVE_TYPE = "incentive_type"
    private const val INCENTIVE_ID = "incentive_id"
    private const val INCENTIVE_NAME = "incentive_name"
    private const val ALWAYS_SHOW_BANNER = "always_show_banner"
    private const val INCENTIVE_DESCRIPTION = "incentive_description"
    private const val INCENTIVE_EXPIRATION = "incentive_expiration"

    val routeWithArgs = routePattern(
        route,
        CATEGORY_ID, ITEM_ID, CART_ITEM_ID, IS_NEW_ITEM, ADD_TO_CART_ORIGIN, MENU_ID, CURSOR, PROMO_CODE,
        PRESELECTED_OPTION_IDS, INCENTIVE_TYPE, INCENTIVE_ID, INCENTIVE_NAME, ALWAYS_SHOW_BANNER,
        INCENTIVE_DESCRIPTION, INCENTIVE_EXPIRATION,
    )
    val routeArguments = listOf(
        stringArgument(CATEGORY_ID),
        stringArgument(ITEM_ID),
        stringArgument(CART_ITEM_ID),
        booleanArgument(IS_NEW_ITEM, default = true),
        nullableStringArgument(ADD_TO_CART_ORIGIN),
        stringArgument(MENU_ID),
        stringArgument(CURSOR),
        stringArgument(PROMO_CODE),
        stringArgument(PRESELECTED_OPTION_IDS),
        stringArgument(INCENTIVE_TYPE),
        stringArgument(INCENTIVE_ID),
        stringArgument(INCENTIVE_NAME),
        booleanArgument(ALWAYS_SHOW_BANNER),
        stringArgument(INCENTIVE_DESCRIPTION),
        nullableStringArgument(INCENTIVE_EXPIRATION),
    )

    /**
     * [itemIdToUpdateStoreItemUI] is the cart entry being edited (empty for a fresh add) and
     * [shouldUpdateStoreItemUI] says whether the item is added as a new one. [incentiveExpiration]
     * is in epoch millis.
     */
    fun getRouteWithSpecifiedArguments(
        categoryId: String,
        itemId: String,
        itemIdToUpdateStoreItemUI: String,
        shouldUpdateStoreItemUI: Boolean,
        itemOrigin: AddToCartOrigin,
        menuId: String,
        cursor: String? = null,
        promoCode: String? = null,
        preselectedOptionIds: String? = null,
        incentiveType: String? = null,
        incentiveId: String? = null,
        incentiveName: String? = null,
        alwaysShowBanner: Boolean = false,
        incentiveDescription: String? = null,
        incentiveExpiration: Long? = null,
    ): String = routeWith(
        route,
        CATEGORY_ID to categoryId,
        ITEM_ID to itemId,
        CART_ITEM_ID to itemIdToUpdateStoreItemUI.urlEncodedForNavArg(),
        IS_NEW_ITEM to shouldUpdateStoreItemUI,
        ADD_TO_CART_ORIGIN to AddToCartOrigin.toString(itemOrigin),
        MENU_ID to menuId,
        CURSOR to cursor,
        PROMO_CODE to promoCode?.urlEncodedForNavArg(),
        PRESELECTED_OPTION_IDS to preselectedOptionIds?.urlEncodedForNavArg(),
        INCENTIVE_TYPE to incentiveType,
        INCENTIVE_ID to incentiveId,
        INCENTIVE_NAME to incentiveName?.urlEncodedForNavArg(),
        ALWAYS_SHOW_BANNER to alwaysShowBanner,
        INCENTIVE_DESCRIPTION to incentiveDescription?.urlEncodedForNavArg(),
        INCENTIVE_EXPIRATION to incentiveExpiration,
    )
}

/** A nested option of the item: args `categoryId`, `itemId`, `optionId` and `cursor`. */
object StoreItemNestedDestination : StorefrontDestination {
    override val route = "store_item_nested"
    private const val CATEGORY_ID = "categoryId"
    private const val ITEM_ID = "itemId"
    private const val OPTION_ID = "optionId"
    private const val CURSOR = "cursor"
    val routeWithArgs = routePattern(route, CATEGORY_ID, ITEM_ID, OPTION_ID, CURSOR)
    val routeArguments = listOf(
        stringArgument(CATEGORY_ID),
        stringArgument(ITEM_ID),
        stringArgument(OPTION_ID),
        stringArgument(CURSOR),
    )

    fun getRouteWithSpecifiedArguments(categoryId: String, itemId: String, optionId: String, cursor: String): String =
        routeWith(route, CATEGORY_ID to categoryId, ITEM_ID to itemId, OPTION_ID to optionId, CURSOR to cursor)
}

/** The menu, the start destination. Arg `scrollToCategoryTabs` scrolls the menu to its tabs. */
object StoreOrderDestination : StorefrontDestination {
    override val route = "store_order"
    private const val SCROLL_TO_CATEGORY_TABS = "scrollToCategoryTabs"
    val routeWithArgs = routePattern(route, SCROLL_TO_CATEGORY_TABS)
    val routeArguments = listOf(booleanArgument(SCROLL_TO_CATEGORY_TABS))
    val routeWithScrollToCategoryTabs = routeWith(route, SCROLL_TO_CATEGORY_TABS to true)
}

object StorePickerDestination : StorefrontDestination {
    override val route = "store_picker"

    // Every caller opens the picker with the bare route; the pattern is the route itself.
    val routeWithArgs = route
    val routeArguments = emptyList<NamedNavArgument>()
}

/** Args `paymentMethodId`, `last4` and `brand` of the card to unlink. */
object UnlinkCreditCardDestination : StorefrontDestination {
    override val route = "unlink_credit_card"
    private const val PAYMENT_METHOD_ID = "paymentMethodId"
    private const val LAST_4 = "last4"
    private const val BRAND = "brand"
    val routeWithArgs = routePattern(route, PAYMENT_METHOD_ID, LAST_4, BRAND)
    val routeArguments = listOf(stringArgument(PAYMENT_METHOD_ID), stringArgument(LAST_4), stringArgument(BRAND))

    fun getRouteWithSpecifiedArguments(paymentMethodId: String, last4: String, brand: String): String =
        routeWith(route, PAYMENT_METHOD_ID to paymentMethodId, LAST_4 to last4, BRAND to brand)
}
