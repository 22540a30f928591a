package com.brarilio.calsadex.main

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
    fun `signed out the scan and account tabs ask to sign in, signed in each tab opens its screen (J2)`() {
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
    fun `on a later start the E2E extras open the OCL rewards test screen (J8)`() {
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
    fun `with the E2E single-store extra a one-store merchant's new user goes from welcome straight to its menu (J8)`() {
        // The back end answers as a merchant with one store, the first of the stand-in's data.
        val data = checkNotNull(javaClass.getResourceAsStream("/stubs/storefront/storefront-data.json")).reader().use { JsonParser.parseReader(it) }
        servers.storefront().setData("stores", JsonArray().apply { add(data.asJsonObject.getAsJsonArray("stores")[0]) })

        val app = StorefrontAppDriver(composeRule).launch("isUITest" to true, "isSingleStoreMode" to true)
        app.continueAsGuest()
        // Neither location access nor the store picker comes first.
        app.awaitText("Sample Diner Downtown", "Classic Burger")
    }
}
