package com.brarilio.calsadex.features.item

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.brarilio.calsadex.StorefrontApplication
import com.brarilio.calsadex.main.StandInServersRule
import com.brarilio.calsadex.main.StorefrontAppDriver
import com.calsadex.data.repository.di.DataStoreModule
import com.calsadex.data.session.SessionStore
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The item screens as a new user meets them from the menu: the item screen with its
 * option groups, the nested option screen, the instructions screen and the pizza screen, against
 * the stand-in back end, whose cart is checked after each add.
 */
@RunWith(RobolectricTestRunner::class)
// A tall window: the item screen keeps its header and add-to-cart block fixed around the options
// list, which then shows all its groups.
@Config(application = StorefrontApplication::class, qualifiers = "w411dp-h2400dp")
class ItemJourneyTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @get:Rule(order = 1)
    val standIn = StandInServersRule()
    private val servers get() = standIn.servers

    private companion object {
        const val EXTRAS = "ItemExtras"
        const val PIZZA_SECTIONS = "PizzaSections"
        const val EMAIL = "mia@example.com"
    }

    @Test
    fun `tapping an item on the menu opens its screen with its name, price and option groups`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()

        app.openFromMenu("Classic Burger")
        // Regular size and cheese come chosen: 6.99 + 0.75.
        app.awaitText("Classic Burger", "Size", "Regular", "Large", "Add to cart", "$7.74")
        app.scrollTo(EXTRAS, "Toppings")
        app.awaitText("Toppings", "Cheese", "Bacon")
        app.scrollTo(EXTRAS, "Sauces")
        app.awaitText("Sauces", "Ketchup")

        // The activity made again, as on rotation, keeps the item once above the menu.
        app.activity.recreate()
        app.awaitText("Classic Burger", "Add to cart")
        Espresso.pressBack()
        app.await("the menu") { app.screenTexts().takeIf { "Sample Diner Downtown" in it && "Add to cart" !in it } }
    }

    @Test
    fun `a required option left unchosen keeps add to cart from adding`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()

        app.openFromMenu("Burger Meal")
        app.scrollTo(EXTRAS, "Side")
        app.awaitText("Burger Meal", "Side", "Make 1 required selection")
        app.click("Make 1 required selection")
        repeat(10) { app.await("a moment") { Unit }; Thread.sleep(100) }
        assertTrue(app.screenTexts().containsAll(listOf("Side", "Make 1 required selection")))
        assertEquals(0, cartLines().size())
    }

    @Test
    fun `choosing options, a nested option, the quantity and an instruction adds the item with them to the cart`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        app.openFromMenu("Burger Meal")

        app.choose(EXTRAS, "Large")
        // The fries have options of their own, which open on the nested screen.
        app.choose(EXTRAS, "Fries")
        app.awaitText("Fries", "Salt")
        app.choose(EXTRAS, "Salted")
        app.choose(EXTRAS, "Cheese dip")
        app.click("Save options")
        app.awaitText("Burger Meal", "Add to cart")
        val plus = hasTestTag("QuantityStepperPlus") and hasAnyAncestor(hasTestTag("ItemQuantityStepper"))
        app.await("the quantity stepper") { composeRule.onAllNodes(plus, useUnmergedTree = true).fetchSemanticsNodes().firstOrNull() }
        composeRule.onAllNodes(plus, useUnmergedTree = true).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        app.click("Add special instructions")
        app.awaitText("Special instructions")
        app.await("the instructions field") { composeRule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().firstOrNull() }
        composeRule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("No pickles")
        app.click("Save")
        // (9.99 + 2.00 + 0.75) x 2
        app.awaitText("No pickles", "$25.48")
        app.click("Add to cart")

        val line = app.await("the meal in the cart") { cartLines().firstOrNull()?.asJsonObject }
        assertEquals("burger-meal", line["itemId"].asString)
        assertEquals(2, line["quantity"].asInt)
        assertEquals("No pickles", line["specialInstructions"].asString)
        assertEquals(setOf("meal-large", "meal-side-fries"), optionIds(line))
        val fries = line.getAsJsonArray("options").map { it.asJsonObject }.single { it["optionId"].asString == "meal-side-fries" }
        assertEquals(setOf("meal-fries-salted", "meal-fries-cheese"), optionIds(fries))
    }

    @Test
    fun `a line edited from the cart opens with its options and the update replaces it`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        app.openFromMenu("Classic Burger")
        app.awaitText("Add to cart", "$7.74")
        app.click("Add to cart")
        app.click("View cart")

        app.click("Classic Burger")
        // The line's own choices come back: regular size with cheese.
        app.awaitText("Update item", "$7.74")
        app.click("Large")
        app.awaitText("$9.24")
        app.click("Update item")

        app.awaitText("Subtotal: $9.24")
        val line = cartLines().single().asJsonObject
        assertEquals(setOf("size-large", "top-cheese"), optionIds(line))
    }

    @Test
    fun `a member's last order of an item opens from the menu's order-again card with its choices and instruction`() {
        placeEarlierOrder(
            """{"storeId":"store-downtown","menuId":"menu-main","categoryId":"burgers","itemId":"classic-burger",
                "name":"Classic Burger","specialInstructions":"No pickles","options":[{"optionId":"size-large","extraId":"size"},
                {"optionId":"top-cheese","extraId":"toppings"},{"optionId":"top-bacon","extraId":"toppings"}]}""",
        )
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        app.click("Rewards")
        app.signIn(servers, EMAIL, "Mia")
        app.click("Order")

        app.click("Ordered today")
        // Large with cheese and bacon: 6.99 + 1.50 + 0.75 + 1.50.
        app.awaitText("Classic Burger", "No pickles", "$10.74")
    }

    @Test
    fun `an item with a combo offers it on a card whose tap opens the combo, which offers none`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        app.openFromMenu("Classic Burger")

        app.click("Make it a combo for $3.00 more")
        app.awaitText("Burger Meal", "$9.99")
        assertTrue(app.screenTexts().none { it.startsWith("Make it a combo") })
    }

    @Test
    fun `a pizza item opens the pizza screen and adds with its sections`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        app.openFromMenu("Margherita Pizza")
        app.awaitText("Margherita Pizza", "Size", "Medium 12\"", "Toppings", "Add to cart", "$12.99")

        // A topping is placed by its sector icons; the left half of the first topping, the pepperoni.
        app.scrollTo(PIZZA_SECTIONS, "Pepperoni")
        app.await("the placement") { composeRule.onAllNodesWithContentDescription("Left half").fetchSemanticsNodes().firstOrNull() }
        composeRule.onAllNodesWithContentDescription("Left half").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        app.click("Add to cart")

        val line = app.await("the pizza in the cart") { cartLines().firstOrNull()?.asJsonObject }
        assertEquals("margherita-pizza", line["itemId"].asString)
        assertEquals(setOf("pizza-medium", "pizza-pepperoni"), optionIds(line))
        val pepperoni = line.getAsJsonArray("options").map { it.asJsonObject }.single { it["optionId"].asString == "pizza-pepperoni" }
        assertEquals(setOf("pizza-pepperoni-left"), optionIds(pepperoni))
    }

    /**
     * Scrolls the menu to the item and taps it. The menu's header grows once its rewards code is
     * drawn, which can push the item off the list again, so the tap goes with a scroll to it.
     */
    private fun StorefrontAppDriver.openFromMenu(name: String) {
        scrollTo("MenuItemList", name)
        await("the tap on $name") {
            runCatching {
                composeRule.onNodeWithTag("MenuItemList").performScrollToNode(hasText(name))
                composeRule.onAllNodesWithText(name).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            }.getOrNull()
        }
    }

    /** Scrolls the list tagged [listTag], once it is the only one on screen, to [text] and taps it. */
    private fun StorefrontAppDriver.choose(listTag: String, text: String) {
        scrollTo(listTag, text)
        click(text)
    }

    private fun StorefrontAppDriver.scrollTo(listTag: String, text: String) {
        // Scrolled by steps through the list's own action, as a finger would, until the text is
        // there: down first, then up (a screen may open scrolled to its first open choice). A step
        // counts only once the list is the only one on screen and holds its items (a busy machine
        // shows them late).
        var step = 0
        while (step < 40) {
            if (text in screenTexts()) return
            await("the list $listTag") { Unit.takeIf { composeRule.onAllNodes(hasTestTag(listTag)).fetchSemanticsNodes().singleOrNull()?.children?.isNotEmpty() == true } }
            val dy = if (step++ < 20) 300f else -300f
            composeRule.onNode(hasTestTag(listTag)).performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, dy) }
            // The scroll is animated: its frames run before the next step, which would cancel it.
            composeRule.mainClock.advanceTimeBy(1_000)
            await("the list to settle") { Unit }
        }
        awaitText(text)
    }

    /**
     * A member who used the app before: onboarded, then ordered [line], put in the cart as the app
     * puts it and placed as the checkout page places it.
     */
    private fun placeEarlierOrder(line: String) {
        val sessionId = servers.storefront().createLoginSession(EMAIL, "Mia")
        val token = JsonParser.parseString(request("POST", "/v1/auth/session", """{"sessionId":"$sessionId"}""")).asJsonObject["token"].asString
        request("PATCH", "/v1/consumer/me", """{"hasVisitedSignUpScreen":true,"hasSetLocationPermissions":true}""", token)
        request("PUT", "/v1/cart/items/line-1", line, token)
        request("POST", "/checkout?token=$token", "", token)
    }

    private fun request(method: String, path: String, body: String, token: String = ""): String =
        OkHttpClient().newCall(
            Request.Builder().url("https://storefront.example$path").header("Authorization", "Bearer $token")
                .method(method, body.toRequestBody("application/json".toMediaType())).build(),
        ).execute().use { it.body!!.string() }

    /** The lines of the stand-in's cart of the app's consumer. */
    private fun cartLines() = servers.storefront().cart(consumerId()).getAsJsonArray("items")

    private fun consumerId(): String {
        val dataStore = DataStoreModule.providePreferencesDataStore(ApplicationProvider.getApplicationContext())
        return checkNotNull(runBlocking { SessionStore(dataStore).get() }).consumerId
    }

    private fun optionIds(line: JsonObject): Set<String> =
        line.getAsJsonArray("options")?.map { it.asJsonObject["optionId"].asString }.orEmpty().toSet()
}
