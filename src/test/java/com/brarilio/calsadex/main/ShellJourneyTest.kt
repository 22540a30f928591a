package com.brarilio.calsadex.main

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.espresso.Espresso
import com.brarilio.calsadex.StorefrontApplication
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The shell's jobs on the running app from its start: the tabs and the E2E extras. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StorefrontApplication::class)
class ShellJourneyTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @get:Rule(order = 1)
    val standIn = StandInServersRule()
    private val servers get() = standIn.servers

    @Test
    fun `signed out the scan and account tabs ask to sign in, signed in each tab opens its screen`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()

        for (tab in listOf("Scan", "Account")) {
            app.click(tab)
            app.awaitText("Join Diner Rewards", "Sign in")
            Espresso.pressBack()
            app.await("the sign-in sheet to close") { tab.takeUnless { "Join Diner Rewards" in app.screenTexts() } }
        }
        app.click("Account")
        app.signIn(servers, "ada@example.com", "Ada")

        app.click("Rewards")
        app.awaitText("Available rewards (50)")
        app.click("Scan")
        app.awaitText("Your check-in code")
        app.click("Account")
        app.awaitText("Ada", "ada@example.com")
    }

    @Test
    fun `a merchant's split-experience pages take the order and rewards tabs, and a failed page offers its retry`() {
        // The back end answers as a merchant whose order and rewards tabs are its own web pages.
        val orderUrl = "https://storefront.example/split-experience/order"
        val rewardsUrl = "https://storefront.example/split-experience/rewards"
        servers.storefront().setData("dynamicValues.sf_android_split_experience_order_url", orderUrl)
        servers.storefront().setData("dynamicValues.sf_android_split_experience_rewards_url", rewardsUrl)

        val app = StorefrontAppDriver(composeRule).launch()
        app.webPageAt(orderUrl)
        // A guest gets the rewards page, not the sign-in sheet.
        app.click("Rewards")
        val rewards = app.webPageAt(rewardsUrl)
        assertFalse("Join Diner Rewards" in app.screenTexts())

        // The page answers a server error, which the web view reports to its client; the retry loads it again.
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(rewardsUrl)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val response = WebResourceResponse("text/html", "utf-8", 500, "Server Error", emptyMap(), null)
        shadowOf(rewards).webViewClient.onReceivedHttpError(rewards, request, response)
        app.awaitText("The page couldn't be loaded.", "Retry")
        app.click("Retry")
        app.await("the page to load again") { rewardsUrl.takeUnless { "Retry" in app.screenTexts() } }
    }

    @Test
    fun `on a later start the E2E extras open the OCL rewards test screen`() {
        // Open whatever the hour: this start is about the extras, not the store's hours.
        servers.storefront().setData("stores.0.forcedStatus", "OPEN")
        val first = StorefrontAppDriver(composeRule).launch()
        first.onboardAsGuest()
        first.activity.pause().stop().destroy()

        // An E2E run starts the installed app again with its extras.
        // The OCL screen shows its test data to a guest, who would otherwise be asked to sign in.
        val rewards = StorefrontAppDriver(composeRule).launch("isUITest" to true, "isOclRewardsTest" to true)
            .awaitText("Earn rewards on every order", "How rewards work")
        assertFalse("Join Diner Rewards" in rewards)
    }

    @Test
    fun `with the E2E single-store extra a one-store merchant's new user goes from welcome straight to its menu`() {
        // The back end answers as a merchant with one store, the first of the stand-in's data.
        val data = checkNotNull(javaClass.getResourceAsStream("/stubs/storefront/storefront-data.json")).reader().use { JsonParser.parseReader(it) }
        servers.storefront().setData("stores", JsonArray().apply { add(data.asJsonObject.getAsJsonArray("stores")[0]) })
        // Open whatever the hour, as only an open store has a ready time.
        servers.storefront().setData("stores.0.forcedStatus", "OPEN")

        val app = StorefrontAppDriver(composeRule).launch("isUITest" to true, "isSingleStoreMode" to true)
        app.continueAsGuest()
        // Neither location access nor the store picker comes first: the store's menu shows.
        app.awaitText("Sample Diner Downtown", "Ready in 15 min")
    }
}
