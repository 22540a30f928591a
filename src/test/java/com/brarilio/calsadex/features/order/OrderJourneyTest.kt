package com.brarilio.calsadex.features.order

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.brarilio.calsadex.StorefrontApplication
import com.brarilio.calsadex.features.checkout.presentation.CheckoutJavascriptInterface
import com.brarilio.calsadex.features.order.presentation.OrderStatusJavascriptInterface
import com.brarilio.calsadex.main.StandInServersRule
import com.brarilio.calsadex.main.StorefrontAppDriver
import com.calsadex.feature.loginwebview.presentation.AuthJavascriptInterface
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import java.net.URLDecoder
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The menu, the cart, checkout and the order tracker as a new user meets them,
 * from the app's start against the stand-in back end.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StorefrontApplication::class)
class OrderJourneyTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @get:Rule(order = 1)
    val standIn = StandInServersRule()
    private val servers get() = standIn.servers

    private lateinit var app: StorefrontAppDriver

    @Test
    fun `the menu shows the store header, the category tabs and the items of the stand-in's menu`() {
        onboardAsGuest()
        app.awaitText("Pickup", "Delivery", "Sample Diner Downtown")

        scrollMenuTo(menuCard("Double Burger"))
        app.awaitText("Burgers", "Sides", "Drinks", "Specials", "Classic Burger", "$6.99", "Double Burger", "$8.99")
    }

    @Test
    fun `switching the header from pickup to delivery shows the delivery address and the store it comes from`() {
        // The back end reports the store open whatever the hour, as only an open store has a ready time.
        servers.storefront().setData("stores.0.forcedStatus", "OPEN")
        onboardAsGuest()
        // The ready time is the store list's for pickup.
        val pickup = app.awaitText("Sample Diner Downtown", "Ready in 15 min")
        assertTrue("100 Main St, Springfield, CA 90001" !in pickup)

        app.click("Delivery")
        // For delivery the header's title is the address (the store's until the guest saves one,
        // which the menu asks for) and it names the store the order comes from.
        val delivery = app.awaitText("100 Main St, Springfield, CA 90001", "Sample Diner Downtown", "Delivery address needed")
        assertTrue(delivery.any { it.startsWith("Delivered in") } && delivery.none { it.startsWith("Ready in") })
    }

    @Test
    fun `an item quick-added from the menu shows in the cart overlay count`() {
        onboardAsGuest()
        assertTrue("View cart" !in app.screenTexts())

        quickAdd("Classic Burger")
        app.awaitText("View cart", "1")
    }

    @Test
    fun `the cart lists the quick-added items with their prices and a quantity change updates the total`() {
        onboardAsGuest()
        quickAdd("Classic Burger")
        quickAdd("Fries")
        app.click("View cart")
        // The burger comes with its default cheese.
        scrollCartTo("Classic Burger")
        app.awaitText("Classic Burger", "$7.74", "Subtotal: $10.73")
        scrollCartTo("Fries")
        app.awaitText("Fries", "$2.99")

        stepCartLine("Classic Burger", "QuantityStepperPlus")
        app.awaitText("$15.48", "Subtotal: $18.47")
    }

    @Test
    fun `removing each line updates the total, the empty cart says so and browse the menu returns to it`() {
        onboardAsGuest()
        quickAdd("Classic Burger")
        quickAdd("Fries")
        app.click("View cart")
        // A step down from one removes the line.
        stepCartLine("Fries", "QuantityStepperMinus")
        app.awaitText("Subtotal: $7.74")
        assertTrue("Fries" !in app.screenTexts())

        stepCartLine("Classic Burger", "QuantityStepperMinus")
        app.awaitText("Your cart is empty", "Browse the menu")
        app.click("Browse the menu")
        app.awaitText("Pickup", "Delivery")
        assertTrue("Your cart is empty" !in app.screenTexts())
    }

    @Test
    fun `for a merchant whose rewards page has cart groups the cart shows its loyalty banner and rewards carousel`() {
        onboardAsGuest()
        quickAdd("Classic Burger")
        app.click("View cart")
        app.awaitText("Subtotal: $7.74")
        assertTrue("Earn 70 points with this order" !in app.screenTexts())

        servers.storefront().setData("sduiPages.rewards.groups", JsonParser.parseString(cartRewardsGroups))
        scrollCartTo("Add more items")
        app.click("Add more items")
        app.click("View cart")
        app.awaitText("Subtotal: $7.74", "Earn 70 points with this order")
        scrollCartTo("Free Soda at 50 points")
    }

    @Test
    fun `a deal from the menu's promo carousel that runs out before the cart opens shows the expired-reward toast there`() {
        onboardAsGuest()
        // The merchant's promo carousel offers a deal that runs out in 20 seconds; the menu reads
        // the page again when the item screen returns to it.
        val expiresAt = System.currentTimeMillis() / 1000 + 20
        servers.storefront().setData("sduiPages.menu_carousels.groups", JsonParser.parseString(dealCarousel(expiresAt)))
        quickAdd("Classic Burger")
        tapInMenu("Free fries today")
        app.awaitText("Free fries")

        app.await("the deal to run out") { Unit.takeIf { System.currentTimeMillis() / 1000 > expiresAt } }
        app.click("View cart")
        app.await("the expired-reward toast") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "This reward has expired." } }
    }

    @Test
    fun `checkout opens the checkout page and the page's order confirmation opens the order tracker`() {
        onboardAsGuest()
        quickAdd("Classic Burger")
        val orderId = placeOrderThroughCheckout()

        val trackingUrl = "https://storefront.example/orders/$orderId/track"
        app.await("the order tracker page") {
            app.webPage().takeIf { (page, pageBridge) -> page.url == trackingUrl && pageBridge is OrderStatusJavascriptInterface }
        }
        // The tracker page shows the order just placed.
        assertTrue(get(trackingUrl).contains("Order $orderId: RECEIVED"))
    }

    @Test
    fun `once an order is placed the app asks for a rating, and not really opens negative feedback`() {
        onboardAsGuest()
        quickAdd("Classic Burger")
        placeOrderThroughCheckout()

        app.awaitText("Enjoying the app?")
        app.click("Not really")
        app.awaitText("Tell us what went wrong")
    }

    @Test
    fun `a closed store shows the store-status sheet on its menu`() {
        // The back end reports the first store closed, whatever the hour.
        servers.storefront().setData("stores.0.forcedStatus", "CLOSED")
        app = StorefrontAppDriver(composeRule).launch()
        app.continueAsGuest()
        app.click("Skip")
        app.click("Order here")
        app.awaitText("Sample Diner Downtown", "This store is closed now.", "Got it")
        app.click("Got it")
        app.await("the sheet dismissed") { app.screenTexts().takeIf { "Got it" !in it && "Closed now" in it } }

        // The header's link and the item screen's banner each open the store's page for a later order.
        // The link is a tap on the text itself, once the list shows it.
        scrollMenuTo(hasText("Schedule your order online")) {
            composeRule.onNode(hasText("Schedule your order online"), useUnmergedTree = true).performClick()
        }
        assertOrderOnlineOpened()
        tapInMenu("Classic Burger")
        app.click("Schedule an order online")
        assertOrderOnlineOpened()
    }

    @Test
    fun `the promo code field answers each code's status and a valid code opens its item with its choices`() {
        onboardAsGuest()
        scrollMenuTo(hasTestTag("PromoCodeField"))
        composeRule.onNode(hasText("Apply") and hasClickAction()).assertIsNotEnabled()

        submitPromoCode("OLDCODE")
        app.awaitText("This promo code is no longer active.")
        submitPromoCode("SUMMER20")
        app.awaitText("This promo code has expired.")

        submitPromoCode("WELCOME")
        // The code's item opens with the code's options chosen.
        app.await("the item screen of the code") { app.screenTexts().takeIf { "Classic Burger" in it && "Add to cart" in it && "$0.00" !in it } }
        app.click("Add to cart")
        val applied = app.await("the code recorded") { servers.storefront().appliedPromos().singleOrNull() }
        assertEquals("WELCOME", applied["promoCode"].asString)
        val line = servers.storefront().cart(applied["consumerId"].asString).getAsJsonArray("items").single().asJsonObject
        val options = line.getAsJsonArray("options").map { it.asJsonObject["optionId"].asString }
        assertTrue(options.toString(), options.containsAll(listOf("size-large", "top-bacon")))
    }

    @Test
    fun `the menu's promo carousel shows the back end's cards and a card opens its item`() {
        onboardAsGuest()
        tapInMenu("Milkshakes are back")
        app.await("the item screen of Milkshake") { app.screenTexts().takeIf { "Milkshake" in it && "Add to cart" in it } }
    }

    @Test
    fun `with notifications off the menu offers them once, and allow asks for the permission`() {
        notifications().setNotificationsEnabled(false)
        onboardAsGuest()
        app.click("Turn on notifications")
        val request = app.await("the permission request") { shadowOf(app.activity.get()).lastRequestedPermission }
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in request.requestedPermissions)
        app.click("Not now")
        app.await("the sheet dismissed") { app.screenTexts().takeIf { "Not now" !in it } }

        // Back on the menu from the item screen, the answered sheet stays away.
        quickAdd("Classic Burger")
        assertTrue("Not now" !in app.screenTexts())
    }

    @Test
    fun `checkout offers notifications when they are off and the prompt was not answered`() {
        onboardAsGuest()
        quickAdd("Classic Burger")
        // The user turned notifications off in the system settings after the menu loaded.
        notifications().setNotificationsEnabled(false)
        app.click("View cart")
        app.click("Checkout")
        app.click("Check out as guest")
        app.webPage()
        app.awaitText("Turn on notifications")
        app.click("Not now")
        app.await("the sheet dismissed") { app.screenTexts().takeIf { "Not now" !in it } }
    }

    @Test
    fun `with the rewards carousel on, a guest's reward banner opens the sign-in sheet and a member's name the rewards the points buy`() {
        servers.storefront().setData("dynamicValues.sf_android_merchandising_affordability_rewards_ab", true)
        // A merchant without a server-driven rewards carousel, which would take the banners' place.
        servers.storefront().setData("sduiPages.rewards.groups", JsonArray())
        onboardAsGuest()
        scrollMenuTo(hasText("Sign in to earn rewards"))
        app.awaitText("Rewards for you", "Collect points with every order")

        app.click("Sign in to earn rewards")
        app.click("Sign in")
        (app.webPage().second as AuthJavascriptInterface).onSessionId(servers.storefront().createLoginSession(EMAIL, "Mia"))
        // The new member's account has not been through the welcome steps, so the menu has them go
        // through those again. The welcome points buy the soda.
        app.onboardAsGuest()
        scrollMenuTo(hasText("Free Soda"))
        app.awaitText("Rewards for you", "Yours for 50 points")
    }

    @Test
    fun `a signed-in member's menu shows the rewards banner with the merchant's promotions, and the banner's sheet lists the rewards`() {
        servers.storefront().setData("dynamicValues.sf_android_loyalty_merch_enabled", true)
        servers.storefront().setData("sduiPages.rewards.groups", JsonArray())
        servers.storefront().setData("promoCodes.FREEFRIES.promotion", mapOf("title" to "Free fries Friday", "description" to "Use code FREEFRIES"))
        onboardAsGuest()
        app.click("Account")
        app.signIn(servers, EMAIL, "Mia")
        app.click("Order")
        // The new member's account has not been through the welcome steps.
        app.onboardAsGuest()
        scrollMenuTo(hasText("Free fries Friday"))
        app.awaitText("Rewards for you", "50 points", "50 points to your next reward", "Use code FREEFRIES")

        app.click("50 points to your next reward")
        app.awaitText("You have 1 reward", "\u2022 Free Soda")
    }

    @Test
    fun `the menu shows the merchant's home page carousel, whose card opens its item`() {
        val cards = listOf("milkshake", "fries").map { mapOf("imageUrl" to "https://storefront.example/images/$it.png", "itemId" to it) }
        servers.storefront().setData("menus.menu-main.homePageCarousel", mapOf("title" to "Shakes and sides", "cards" to cards))
        onboardAsGuest()
        scrollMenuTo(hasText("Shakes and sides"))

        // The cards are images in a row under the title.
        composeRule.onAllNodes(hasClickAction() and hasParent(hasScrollAction() and hasAnySibling(hasText("Shakes and sides"))))
            .onFirst().performSemanticsAction(SemanticsActions.OnClick)
        app.await("the item screen of Milkshake") { app.screenTexts().takeIf { "Milkshake" in it && "Add to cart" in it } }
    }

    private fun notifications() =
        shadowOf(ApplicationProvider.getApplicationContext<Application>().getSystemService(NotificationManager::class.java))

    /** The last started activity is the browser on the store's order.online page. */
    private fun assertOrderOnlineOpened() {
        val intent = app.await("the order online page") { shadowOf(app.activity.get()).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://order.online/store/store-downtown", intent.dataString)
    }

    private fun submitPromoCode(code: String) {
        composeRule.onNodeWithTag("PromoCodeField").performTextClearance()
        composeRule.onNodeWithTag("PromoCodeField").performTextInput(code)
        app.click("Apply")
    }

    /** The menu carousel page's group holding a deal, named as the menu reads it, that runs out at [expiresAt] (epoch seconds). */
    private fun dealCarousel(expiresAt: Long) = """[{"name":"carousel","components":[{"id":"deal","type":"DynamicText",
        "data":{"textValue":"Free fries today"},"actions":[{"type":"cx.common.deep_link_navigate","data":{"path":
        "store_order?incentive_id=deal-fries&incentive_name=Free+fries&incentive_expiration=$expiresAt"}}]}]}]"""

    /** The rewards page's groups for the cart, named as the cart reads them. */
    private val cartRewardsGroups = """[
        {"name":"cart_loyalty_banner","components":[{"type":"DynamicText","data":{"textValue":"Earn 70 points with this order"}}]},
        {"name":"cart_rewards_carousel","components":[{"type":"DynamicText","data":{"textValue":"Free Soda at 50 points"}}]}]"""

    private fun onboardAsGuest() {
        app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
    }

    /** Scrolls the menu's list until a node of [matcher] is on screen, and then does [then] there. */
    private fun scrollMenuTo(matcher: SemanticsMatcher, then: () -> Unit = {}) {
        // Until the menu has loaded, the list holds only the header; the header grows once its
        // rewards code is drawn, which can push the node off the list again before [then] runs.
        app.await("the menu list with $matcher") {
            runCatching { composeRule.onNodeWithTag("MenuItemList").performScrollToNode(matcher); then() }.getOrNull()
        }
    }

    /** Taps the text [text] in the menu's list. */
    private fun tapInMenu(text: String) = scrollMenuTo(hasText(text)) {
        composeRule.onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    /** The card of [name] in the menu's category list (the featured row has cards of its own). */
    private fun menuCard(name: String) = hasText(name) and SemanticsMatcher("a menu list card") { node ->
        node.config.getOrNull(SemanticsProperties.TestTag).let { it == "MenuItemCard" || it?.startsWith("menu-item-") == true }
    }

    private fun scrollCartTo(name: String) {
        app.await("the cart line of $name") {
            runCatching { composeRule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(name)) }.getOrNull()
        }
    }

    /** Taps the plus or minus ([tag]) of the cart line of [name]. */
    private fun stepCartLine(name: String, tag: String) {
        scrollCartTo(name)
        composeRule.onAllNodes(hasTestTag(tag) and hasAnyAncestor(hasTestTag("ClickableItemRow") and hasText(name)))
            .onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    /** The menu card's add button for [name], then the item screen's "Add to cart", back to the menu. */
    private fun quickAdd(name: String) {
        app.awaitText("Pickup")
        scrollMenuTo(menuCard(name)) {
            composeRule.onAllNodes(hasTestTag("AddItemButton") and hasAnyAncestor(menuCard(name)))
                .onFirst().performSemanticsAction(SemanticsActions.OnClick)
        }
        // The item screen's button adds once the item has loaded with its default choices.
        app.await("the item screen of $name") { app.screenTexts().takeIf { name in it && "Add to cart" in it && "$0.00" !in it } }
        app.click("Add to cart")
        app.awaitText("Pickup", "View cart")
    }

    /** From the menu: the cart, checkout as a guest and the checkout page's "Place order"; the order's id. */
    private fun placeOrderThroughCheckout(): String {
        app.click("View cart")
        app.click("Checkout")
        app.click("Check out as guest")

        val (checkoutPage, bridge) = app.webPage()
        val url = checkoutPage.url!!
        assertTrue(url, url.startsWith("https://storefront.example/checkout?token="))
        // The page's "Place order" posts its form; the answer's script hands the order id to the app.
        val placed = post("https://storefront.example/checkout", URLDecoder.decode(url.substringAfter("token="), "UTF-8"))
        val orderId = Regex("onOrderPlaced\\('([^']+)'\\)").find(placed)!!.groupValues[1]
        (bridge as CheckoutJavascriptInterface).onOrderPlaced(orderId)
        return orderId
    }

    private fun post(url: String, token: String): String =
        OkHttpClient().newCall(Request.Builder().url(url).post(FormBody.Builder().add("token", token).build()).build())
            .execute().use { it.body!!.string() }

    private fun get(url: String): String =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

    private companion object {
        const val EMAIL = "mia@example.com"
    }
}
