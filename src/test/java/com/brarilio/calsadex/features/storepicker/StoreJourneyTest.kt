/*
 * Drives the whole app through StorefrontAppDriver, from launch through guest onboarding to the
 * store picker, location picker, store details and favourites, against servers the
 * StandInServersRule starts for each test. Steps mostly tap visible texts and wait for expected
 * texts; where taps by text are ambiguous the helpers pick nodes by tag or by a card's position in
 * the name-sorted list. Results are checked both on screen and in the consumer records the
 * storefront server keeps, read through guests(). Text fields are found by walking the activity's
 * view tree for EditText instances in order.
 */
package com.brarilio.calsadex.features.storepicker

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.brarilio.calsadex.StorefrontApplication
import com.brarilio.calsadex.main.StandInServersRule
import com.brarilio.calsadex.main.StorefrontAppDriver
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The store and location screens as a new user meets them, from the app's start against
 * the stand-in back end: choosing a store for pickup or an address for delivery, the store's
 * details, the device location and the delivery instructions.
 */
@RunWith(RobolectricTestRunner::class)
// A tall screen, so that the store picker shows all three stores without scrolling.
@Config(application = StorefrontApplication::class, qualifiers = "w411dp-h1400dp")
class StoreJourneyTest {

    /**
     * An empty compose rule launches no activity itself; the driver launches the app.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    /**
     * With order 1 this rule runs inside the compose rule, whose order is the default, so the
     * servers start after it is set up and stop before it finishes.
     */
    @get:Rule(order = 1)
    val standIn = StandInServersRule()
    /**
     * A getter, so each use reads the servers the rule started for the current test.
     */
    private val servers get() = standIn.servers

    @Test
    fun `the store picker lists the stand-in's stores for pickup, a search narrows the addresses and the chosen one puts the nearest store first`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.continueAsGuest()
        app.click("Skip")
        app.awaitText("Find a location", "(3 total)", "Sample Diner Downtown", "Sample Diner Harbor", "Sample Diner Valley")

        app.click("Search for an address")
        // Index 0 is the only text field on the address search screen.
        typeInto(app, 0, "Springfield")
        app.awaitText("120 Main St", "450 Oak Ave", "2600 Harbor Blvd")
        typeInto(app, 0, "harbor")
        // takeIf yields null until the harbour match is shown and the Oak match is gone, so the
        // wait keeps retrying until the list has narrowed.
        app.await("the matches narrowed") { app.screenTexts().takeIf { "2600 Harbor Blvd" in it && "450 Oak Ave" !in it } }
        app.click("2600 Harbor Blvd")
        // Every stand-in store is within fifty miles: the list now counts them and puts the nearest first.
        val nearby = app.awaitText("Find a location", "Sample Diner Harbor", "3 locations ", "within 50 miles ", "0.3 mi")
        // Filtering keeps screen order, so this checks that the nearest store comes first and the
        // others follow.
        assertEquals(listOf("Sample Diner Harbor", "Sample Diner Downtown", "Sample Diner Valley"), nearby.filter { it.startsWith("Sample Diner") })
    }

    @Test
    fun `order here on another store after the new-order warning makes it the menu's store`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.continueAsGuest()
        app.click("Skip")
        // The first "Order here" belongs to the first card, the downtown store, whose menu the
        // cart is then shown against.
        app.click("Order here")
        app.click("Classic Burger")
        app.awaitText("Add to cart", "\$7.74")
        app.click("Add to cart")
        app.awaitText("View cart", "Sample Diner Downtown")
        // The menu header's chevron goes back to the store picker.
        tapTag("Change")
        app.awaitText("Find a location", "Sample Diner Harbor")
        orderHereAt(app, "Sample Diner Harbor")
        app.awaitText("Change stores?", "Your cart will be cleared if you change stores.")
        app.click("Next")
        val menu = app.awaitText("Sample Diner Harbor", "Account")
        assertFalse("View cart" in menu)
        // single fails unless exactly one consumer has switched to the harbour store.
        val consumer = guests().single { it.get("preferredStoreId").asString == "store-harbor" }
        assertEquals(0, servers.storefront().cart(consumer.get("consumerId").asString).getAsJsonArray("items").size())
    }

    @Test
    fun `store details show hours phone and address and the call and directions buttons start dial and map intents`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.continueAsGuest()
        app.click("Skip")
        app.click("Sample Diner Harbor")
        val details = app.awaitText("Sample Diner Harbor", "2500 Harbor Blvd, Springfield, CA 90731", "(310) 555-0101")
        // Which status label shows depends on the real time of day against the store's hours, so
        // whichever one is present is tapped.
        app.click(details.first { it == "Open" || it == "Online ordering closed" })
        val hours = app.awaitText("Online ordering hours", "07:00 - 22:00")
        // Each day's row starts with its three-letter abbreviation.
        assertTrue(listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun").all { day -> hours.any { it.startsWith(day) } })
        val started = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        // Drains intents recorded earlier in the run, so the next ones popped come from the two
        // taps below.
        while (started.nextStartedActivity != null) Unit

        app.click("(310) 555-0101")
        val dial = started.nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+13105550101", dial.data.toString().replace("%2B", "+"))
        app.click("2500 Harbor Blvd, Springfield, CA 90731")
        val map = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        assertEquals("geo", map.data?.scheme)
    }

    @Test
    fun `on delivery an address typed in the location picker lists matches, choosing one lists the stores delivering there, and an address out of every store's range shows the banner`() {
        val app = startDelivery()
        typeInto(app, 0, "harbor")
        app.click("2600 Harbor Blvd")
        val delivering = app.awaitText("Enter your address", "Sample Diner Harbor")
        // Only stores that deliver to the harbour address are listed, so the downtown store is
        // absent.
        assertFalse("Sample Diner Downtown" in delivering)

        // Reopens the address search to type a second, distant address.
        tapTag("LocationSearchField")
        typeInto(app, 0, "mountain")
        app.click("9 Mountain View Dr")
        val outOfRange = app.awaitText("Out of delivery range", "This address is outside the delivery area. Try another address.")
        assertFalse(outOfRange.any { it.startsWith("Sample Diner") })
    }

    @Test
    fun `an empty search shows no results and no error`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.continueAsGuest()
        app.click("Skip")
        app.click("Search for an address")
        typeInto(app, 0, "oak")
        app.awaitText("450 Oak Ave")
        // An empty string clears the query, which should bring back the default entries rather
        // than an error.
        typeInto(app, 0, "")
        val texts = app.awaitText("Use your current location")
        assertFalse("450 Oak Ave" in texts)
        assertFalse("Address unavailable" in texts)
    }

    @Test
    fun `current location fills the address from the location set on the device`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.continueAsGuest()
        app.awaitText("Find stores near you")
        // The user has let the app read the location, and the device knows where it is: by the harbour.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.activity.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(
            LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 33.74
                longitude = -118.29
                time = System.currentTimeMillis()
            },
        )
        app.click("Skip")
        val texts = app.awaitText("Current location", "within 50 miles ")
        // The first store name on screen is the nearest one to the device's position.
        assertEquals("Sample Diner Harbor", texts.first { it.startsWith("Sample Diner") })
    }

    @Test
    fun `delivery instructions save and show again when reopened`() {
        val app = startDelivery()
        typeInto(app, 0, "mountain")
        app.click("9 Mountain View Dr")
        app.awaitText("Recent addresses", "9 Mountain View Dr")
        tapTag("EditIcon")
        app.awaitText("Save delivery address", "Leave at my door")
        // Field 0 is the unit field; field 1, the instructions field, is written after a drop-off
        // method is chosen.
        typeInto(app, 0, "Apt 4B")
        app.click("Leave at my door")
        typeInto(app, 1, "Blue door by the stairs")
        app.click("Save")
        app.awaitText("Recent addresses")
        // flatMap over every consumer, then single: exactly one address must be saved across all
        // of them.
        val saved = guests().flatMap { it.getAsJsonArray("addresses") }.single().asJsonObject
        assertEquals("Apt 4B", saved.get("unitNumber").asString)
        assertEquals("LEAVE_AT_MY_DOOR", saved.get("dropOffMethod").asString)
        assertEquals("Blue door by the stairs", saved.get("deliveryInstructions").asString)

        tapTag("EditIcon")
        app.awaitText("Save delivery address")
        // The reopened sheet may show before its fields are filled, so the wait lasts until the
        // first field reads the saved unit, then all field texts are compared.
        assertEquals(listOf("Apt 4B", "Blue door by the stairs"), app.await("the saved instructions") {
            editTexts(app.activity.get().window.decorView).map { it.text.toString() }.takeIf { it.firstOrNull() == "Apt 4B" }
        })
    }

    @Test
    fun `the location access screen asks for the location permission and goes on to the store picker`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.continueAsGuest()
        app.click("Share location")
        val activity = app.activity.get()
        // Waits until the activity has recorded a permission request.
        val request = app.await("a permission request") { shadowOf(activity).lastRequestedPermission }
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)

        // The system dialog answers: allowed.
        shadowOf(activity).grantPermissions(*request.requestedPermissions)
        // An IntArray of zeros reports every permission as granted, since PERMISSION_GRANTED is 0.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        app.awaitText("Find a location", "Search for an address")
        // The back end's consumer record shows that the app saved the permission choice.
        assertTrue(guests().any { it.get("hasSetLocationPermissions").asBoolean })
    }

    @Test
    fun `a signed-in user's favourite store is kept by the back end and still on at the next visit, and a second tap removes it`() {
        // A merchant whose configuration switches favourite stores on.
        servers.storefront().setData("metadata.favoriteStoreEnabled", true)
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        app.click("Account")
        app.signIn(servers, "fay@example.com", "Fay")
        // The new member's menu starts the onboarding over: welcome, location access, the picker.
        app.click("Order")
        app.continueAsGuest()
        app.click("Skip")
        heartOf(app, "Sample Diner Harbor", "Add to favourites").performSemanticsAction(SemanticsActions.OnClick)
        // The favourite must reach the back end, not only the heart's look on screen.
        app.await("the favourite kept") { favourites().takeIf { it == listOf("store-harbor") } }

        // The next visit: the menu of a store, then its header's chevron back to the picker.
        app.click("Order here")
        app.awaitText("Classic Burger")
        tapTag("Change")
        heartOf(app, "Sample Diner Harbor", "Remove from favourites").performSemanticsAction(SemanticsActions.OnClick)
        app.await("the favourite removed") { favourites().takeIf { it.isEmpty() } }
        // Called only for its wait, which ends once the heart reads "Add to favourites" again.
        heartOf(app, "Sample Diner Harbor", "Add to favourites")
    }

    /** From the start to the location picker for a delivery address. */
    private fun startDelivery(): StorefrontAppDriver {
        val app = StorefrontAppDriver(composeRule).launch()
        app.continueAsGuest()
        app.click("Skip")
        app.click("Delivery")
        // The choice is saved on the back end and the picker shows it (no pickup store count) before
        // the location picker reads it.
        app.await("delivery saved") { guests().firstOrNull { it.get("fulfillmentType").asString == "DELIVERY" } }
        // The pickup count disappears once the picker shows delivery.
        app.await("the picker on delivery") { app.screenTexts().takeIf { "(3 total)" !in it } }
        app.click("Search for an address")
        app.awaitText("Delivery address")
        return app
    }

    private fun tapTag(tag: String) {
        // onNodeWithTag requires exactly one node with the tag, and the click is sent as a
        // semantics action rather than a touch.
        composeRule.onNodeWithTag(tag).performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Taps "Order here" on the card of [store] (the cards list the stores in the order of their names). */
    private fun orderHereAt(app: StorefrontAppDriver, store: String) {
        // The card's index among the store names is taken as the index of its "Order here" button;
        // a store not on screen gives -1 and the lookup fails.
        val stores = app.screenTexts().filter { it.startsWith("Sample Diner ") }
        composeRule.onAllNodesWithText("Order here")[stores.indexOf(store)].performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * The heart of [store]'s card once it reads [description] (the cards list the stores in the order
     * of their names).
     */
    private fun heartOf(app: StorefrontAppDriver, store: String, description: String): SemanticsNodeInteraction =
        app.await("the heart of $store: $description") {
            // Re-read each round, as the list can change while the wait retries.
            val stores = app.screenTexts().filter { it.startsWith("Sample Diner ") }
            // runCatching turns a missing node or a missing content description into false, so the
            // wait keeps retrying instead of failing.
            composeRule.onAllNodesWithTag("StorePickerFavouriteButton")[stores.indexOf(store)].takeIf { heart ->
                runCatching { description in heart.fetchSemanticsNode().config[SemanticsProperties.ContentDescription] }.getOrDefault(false)
            }
        }

    /** The favourite store ids the back end keeps for the signed-in member. */
    private fun favourites(): List<String> =
        guests().single { it.has("email") }.getAsJsonArray("favoriteStoreIds").map { it.asString }

    /** The consumers of this test's stand-in, all made by this test's app. */
    private fun guests(): List<JsonObject> = servers.storefront().consumers()

    /** Types [text] into the [index]th text field on screen, as the keyboard would. */
    private fun typeInto(app: StorefrontAppDriver, index: Int, text: String) {
        // getOrNull returns null until the field at that index exists, so the wait retries until
        // the field appears.
        val field = app.await("text field $index") { editTexts(app.activity.get().window.decorView).getOrNull(index) }
        // setText replaces the whole content at once; an empty string clears it.
        field.setText(text)
    }

    /**
     * Depth-first in child order, so indexes follow the order of fields in the view tree.
     */
    private fun editTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
