/*
 * Walks an order from cart to tracker. OrderTestWiring builds the cart and checkout view models
 * and the navigator on a StorefrontTestBackEnd, and the tests drive those view models, then poll
 * uiState or the navigator with wiring.await until the expected value appears. The checkout test
 * also plays the checkout page's part with OkHttp: it posts the token from the checkout URL, takes
 * the order id from the reply's script call and hands it to the JavaScript bridge, as the page
 * would. A new back end and wiring are built before each test and the back end is stopped after.
 */
package com.brarilio.calsadex.features.order

import androidx.lifecycle.SavedStateHandle
import com.brarilio.calsadex.features.checkout.presentation.CheckoutJavascriptInterface
import com.brarilio.calsadex.features.order.presentation.OrderStatusPageViewModel
import com.calsadex.feature.StorefrontTestBackEnd
import java.net.URLDecoder
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cart and checkout with the order tracker, against the stand-in back end. */
@RunWith(RobolectricTestRunner::class)
class OrderCartAndCheckoutTest {

    private lateinit var backEnd: StorefrontTestBackEnd
    private lateinit var wiring: OrderTestWiring

    @Before
    fun setUp() {
        backEnd = StorefrontTestBackEnd()
        wiring = OrderTestWiring(backEnd)
    }

    @After
    fun tearDown() = backEnd.stop()

    @Test
    fun theCartListsItsLinesAndQuantityChangesAndRemovalsUpdateTheTotal() {
        wiring.addToCart("classic-burger", "Classic Burger", "burgers", 1)
        // Two portions of fries, so their line shows the doubled price.
        wiring.addToCart("fries", "Fries", "sides", 2)
        val viewModel = wiring.cartViewModel()
        // initializeState suspends, hence the blocking call; the state is read right after it
        // returns.
        runBlocking { viewModel.initializeState() }

        val listed = viewModel.uiState.value
        assertEquals(listOf("Classic Burger", "Fries"), listed.items.map { it.name })
        assertEquals(listOf("$6.99", "$5.98"), listed.items.map { it.displayPrice })
        // Worked totals: burger 6.99 plus two fries at 2.99 each, 5.98, gives 12.97.
        assertEquals("$12.97", listed.subtotalPrice)

        val burger = listed.items.first { it.itemId == "classic-burger" }
        viewModel.onUpdateItem(burger, 2)
        // Raising the burger to 2 gives 13.98 plus 5.98, so the subtotal becomes 19.96; the update
        // lands later, hence the wait.
        wiring.await({ viewModel.uiState.value }) { it.subtotalPrice == "$19.96" }

        // The fries line comes from the earlier snapshot; quantity 0 removes the line rather than
        // keeping a zero row.
        viewModel.onUpdateItem(listed.items.first { it.itemId == "fries" }, 0)
        val withoutFries = wiring.await({ viewModel.uiState.value }) { it.items.size == 1 }
        // Only the two burgers remain: 2 × 6.99 = 13.98.
        assertEquals("$13.98", withoutFries.subtotalPrice)

        viewModel.onUpdateItem(withoutFries.items.single(), 0)
        wiring.await({ viewModel.uiState.value }) { it.isEmptyCart }
        // The shared carts repository is empty too, not only the screen state.
        assertTrue(wiring.carts.cart.value.items.isEmpty())

        // "Add items" on the empty cart goes back to the menu.
        viewModel.goBackToMenu()
        assertEquals("store_order", wiring.navigator.navActions.value?.destination)
    }

    @Test
    fun aGuestChecksOutOnThePageAndTheOrderConfirmationOpensTheTracker() {
        wiring.addToCart("classic-burger", "Classic Burger", "burgers", 1)
        val cart = wiring.cartViewModel()
        runBlocking { cart.initializeState() }
        cart.onClickCheckout()
        // Checkout first raises the sign-in sheet; the guest choice then navigates to checkout.
        wiring.await({ cart.uiState.value }) { it.displayAuthBottomSheet }
        cart.onClickGuestCheckout()
        assertEquals("checkout", wiring.navigator.navActions.value?.destination)

        val checkout = wiring.checkoutViewModel()
        checkout.initializeState()
        // The checkout URL arrives asynchronously, so the test waits for a non-empty value.
        val url = wiring.await({ checkout.uiState.value.checkoutUrl }) { it.isNotEmpty() }
        assertTrue(url, url.startsWith("https://storefront.example/checkout?token="))

        // The page's "Place order" posts the form; its answer calls the bridge with the order id.
        val token = URLDecoder.decode(url.substringAfter("token="), "UTF-8")
        val placed = post("https://storefront.example/checkout", token)
        // The reply embeds a script call onOrderPlaced('id'); the regex captures the quoted id,
        // and !! fails the test if it is absent.
        val orderId = Regex("onOrderPlaced\\('([^']+)'\\)").find(placed)!!.groupValues[1]
        bridge(checkout).onOrderPlaced(orderId)

        // Confirmation navigates asynchronously to a route that starts with order_status_page and
        // carries the tracking URL encoded.
        val trackerRoute = wiring.await({ wiring.navigator.navActions.value?.destination.orEmpty() }) {
            it.startsWith("order_status_page")
        }
        val trackingUrl = "https://storefront.example/orders/$orderId/track"
        assertTrue(trackerRoute, URLDecoder.decode(trackerRoute, "UTF-8").contains(trackingUrl))
        // Confirming the order also clears the cart.
        assertTrue(wiring.carts.cart.value.items.isEmpty())

        // The tracker gets the tracking URL under the url key, as a navigation argument.
        val tracker = OrderStatusPageViewModel(SavedStateHandle(mapOf("url" to trackingUrl)), wiring.navigator)
        runBlocking { tracker.initializeState() }
        assertEquals(trackingUrl, tracker.uiState.value.url)
        assertTrue(get(trackingUrl).contains("Order $orderId: RECEIVED"))
    }

    /**
     * Connects every bridge callback to the checkout view model, so calling a bridge method as the
     * page's script would reaches the view model.
     */
    private fun bridge(viewModel: com.brarilio.calsadex.features.checkout.presentation.CheckoutViewModel) =
        CheckoutJavascriptInterface(
            exitConfirmationCallback = viewModel::onExitConfirmation,
            exitTrackingCallback = viewModel::onExitTracking,
            backToOrderCartCallback = viewModel::onBackToOrderCart,
            orderConfirmedCallback = viewModel::onOrderConfirmed,
            criticalErrorCallback = viewModel::onCriticalError,
            checkoutPageLoadedCallback = viewModel::onCheckoutPageLoaded,
            logAnalyticsEventCallback = viewModel::logFirebaseAnalyticsEvent,
        )

    /**
     * Posts the token as a form field and returns the body text; use closes the response, and !!
     * fails on a missing body.
     */
    private fun post(url: String, token: String): String =
        OkHttpClient().newCall(Request.Builder().url(url).post(FormBody.Builder().add("token", token).build()).build())
            .execute().use { it.body!!.string() }

    private fun get(url: String): String =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
}
