package com.calsadex.feature.notifications

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.pm.PackageManager
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.brarilio.calsadex.StorefrontApplication
import com.brarilio.calsadex.main.StandInServersRule
import com.brarilio.calsadex.main.StorefrontAppDriver
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The notification screens, the negative feedback form and the reorder tab as a new user meets them,
 * from the app's start against the stand-in back end.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StorefrontApplication::class)
class NotificationsJourneyTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @get:Rule(order = 1)
    val standIn = StandInServersRule()
    private val servers get() = standIn.servers

    @Test
    fun `a signed-in user who turned notifications off turns them on from the permission screen and the back end keeps the choice`() {
        // A fresh install on Android 13 and later posts nothing until the user allows it.
        val notifications = shadowOf(ApplicationProvider.getApplicationContext<Application>().getSystemService(NotificationManager::class.java))
        notifications.setNotificationsEnabled(false)
        val app = signedIn(StorefrontAppDriver(composeRule).launch())
        // Notifications were turned off on an earlier visit to the settings.
        openNotificationSettings(app)
        app.click("All notifications")
        app.await("the choice saved") { preferenceOf(EMAIL)?.takeIf { !it } }

        app.openLink("notifications_permission")
        app.click("Turn on notifications")
        // The system dialog asks for the permission; the user allows it.
        val activity = app.activity.get()
        val request = app.await("the permission request") { shadowOf(activity).lastRequestedPermission }
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in request.requestedPermissions)
        shadowOf(activity).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        notifications.setNotificationsEnabled(true)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        app.await("the choice saved") { preferenceOf(EMAIL)?.takeIf { it } }
        app.await("the screen closed") { app.screenTexts().takeIf { "Never miss an update" !in it } }
    }

    @Test
    fun `the account tab's notification settings show and change the back end's preference and a failed save offers a retry`() {
        val app = signedIn(StorefrontAppDriver(composeRule).launch())
        openNotificationSettings(app)
        app.awaitText("All notifications", "Rewards, offers and cart updates")
        // A new consumer starts with notifications on.
        assertEquals(true, preferenceOf(EMAIL))

        app.click("All notifications")
        app.await("the choice saved") { preferenceOf(EMAIL)?.takeIf { !it } }

        // The connection drops: the save fails and the sheet offers to try again.
        servers.stop()
        app.click("All notifications")
        app.awaitText("We couldn't update your notification settings.", "Try again")
        assertEquals(false, servers.storefront().consumer(consumerIdOf(EMAIL))?.get("allNotificationsEnabled")?.asBoolean)
    }

    @Test
    fun `negative feedback refuses a too short text and sends a valid one to the back end`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        app.openLink("negative_feedback")
        app.awaitText("Tell us what went wrong")

        composeRule.onNodeWithTag("NegativeFeedbackText").performTextInput("Too slow")
        app.click("Submit")
        app.awaitText("Please enter at least 10 characters.")
        assertTrue(servers.storefront().feedback().isEmpty())

        app.click("Food quality")
        composeRule.onNodeWithTag("NegativeFeedbackText").performTextInput(" and the fries were cold")
        app.click("Submit")
        val feedback = app.await("the feedback sent") { servers.storefront().feedback().singleOrNull() }
        assertEquals("[food_quality] Too slow and the fries were cold", feedback.get("comment").asString)
        assertEquals(1, feedback.get("rating").asInt)
        app.await("the form closed") { app.screenTexts().takeIf { "Tell us what went wrong" !in it } }
    }

    @Test
    fun `with the reorder tab on a signed-in user finds an earlier order there and reorder fills the cart`() {
        servers.storefront().setData("dynamicValues.sf_android_reorder_tab_enabled", true)
        placeOrder(EMAIL)
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        // The tab asks a guest to sign in first.
        app.click("Reorder")
        app.signIn(servers, EMAIL, "Ann")
        app.await("the earlier order") { composeRule.onAllNodesWithTag("ReorderTabRow").fetchSemanticsNodes().singleOrNull() }
        app.awaitText("Classic Burger")

        composeRule.onAllNodesWithTag("AddItemButton").onFirst().performClick()
        val cart = app.await("the cart filled") {
            servers.storefront().cart(consumerIdOf(EMAIL)).getAsJsonArray("items").takeIf { it.size() > 0 }
        }
        assertEquals("classic-burger", cart[0].asJsonObject.get("itemId").asString)
        // The row shows how many of that configuration the cart now holds.
        app.await("the count on the row") {
            composeRule.onAllNodesWithTag("ReorderTabCartQuantity", useUnmergedTree = true).fetchSemanticsNodes().singleOrNull()
        }
    }

    private fun signedIn(app: StorefrontAppDriver): StorefrontAppDriver {
        app.onboardAsGuest()
        app.click("Account")
        app.signIn(servers, EMAIL, "Ann")
        return app
    }

    /** The account tab's notifications row, below the fold on a small screen. */
    private fun openNotificationSettings(app: StorefrontAppDriver) {
        app.awaitText("Manage account")
        composeRule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Notifications"))
        app.click("Notifications")
    }

    /** The notifications preference the back end keeps for the consumer with [email]. */
    private fun preferenceOf(email: String): Boolean? =
        servers.storefront().consumer(consumerIdOf(email))?.get("allNotificationsEnabled")?.asBoolean

    private val sessions = mutableMapOf<String, JsonObject>()

    private fun consumerIdOf(email: String): String = backEndSession(email).get("consumerId").asString

    /** A JWT and consumer id for [email], as the app gets them when the login page signs it in. */
    private fun backEndSession(email: String): JsonObject = sessions.getOrPut(email) {
        val sessionId = servers.storefront().createLoginSession(email, "Ann")
        val answer = request("POST", "/v1/auth/session", """{"sessionId":"$sessionId"}""")
        JsonParser.parseString(answer).asJsonObject
    }

    /** An order of one Classic Burger put in the cart as the app puts it, placed as the checkout page places it. */
    private fun placeOrder(email: String) {
        val token = backEndSession(email).get("token").asString
        val line = """{"storeId":"store-downtown","menuId":"menu-main","categoryId":"burgers","itemId":"classic-burger","name":"Classic Burger","quantity":1}"""
        request("PUT", "/v1/cart/items/line-1", line, token)
        request("POST", "/checkout?token=$token", "", token)
    }

    private fun request(method: String, path: String, body: String, token: String? = null): String {
        val connection = URL("https://storefront.example$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        connection.outputStream.use { it.write(body.toByteArray()) }
        return connection.inputStream.reader().use { it.readText() }
    }

    private companion object {
        const val EMAIL = "ann@example.com"
    }
}
