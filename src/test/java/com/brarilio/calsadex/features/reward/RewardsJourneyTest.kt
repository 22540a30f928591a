package com.brarilio.calsadex.features.reward

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.brarilio.calsadex.StorefrontApplication
import com.brarilio.calsadex.main.StandInServersRule
import com.brarilio.calsadex.main.StorefrontAppDriver
import com.calsadex.feature.cardlinking.presentation.LinkCardJavascriptInterface
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The rewards screens as a new user meets them from the app's start, against the stand-in
 * back end: the loyalty tab with its points, rewards, check-in links and linked cards, the external
 * and static screens of merchants configured so, learn more, and the scan tab's QR code. (Signed
 * out, the rewards tab opens the sign-in sheet: StorefrontStartTest shows that.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StorefrontApplication::class)
class RewardsJourneyTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @get:Rule(order = 1)
    val standIn = StandInServersRule()
    private val servers get() = standIn.servers

    @Test
    fun `signed in, a loyalty member's rewards tab shows the points progress and the available rewards`() {
        val app = signedInOnRewards()

        // Back on the tab after signing in. The welcome points buy the cheapest reward; the next
        // one is 50 points away.
        app.awaitText("50 points", "50 points to your next reward", "Available rewards (50)", "Free Soda", "Redeem")
        app.awaitText("Unlock rewards", "Free Fries", "Free Milkshake", "Free Classic Burger")
    }

    @Test
    fun `with the reward items page on, the rewards tab heads the member's rewards with the back end's header card`() {
        servers.storefront().setData("dynamicValues.sf_ocl_redeemable_items", true)
        val app = signedInOnRewards()

        app.awaitText("Hi Mia, you have 50 points to spend")
    }

    @Test
    fun `redeeming an available reward in store lowers the points and moves it to the activated rewards with its code`() {
        val app = signedInOnRewards()

        app.click("Redeem")
        app.click("Redeem in store")

        val redemption = app.await("the redemption on the back end") {
            servers.storefront().loyaltyAccount(EMAIL)?.getAsJsonArray("redeemed")?.firstOrNull()?.asJsonObject
        }
        assertEquals("reward-soda", redemption["rewardId"].asString)
        assertEquals(0, servers.storefront().loyaltyAccount(EMAIL)!!["points"].asInt)
        app.awaitText("0 points", "Activated rewards", "Free Soda", redemption["securityCode"].asString)
        assertTrue("Available rewards (50)" !in app.screenTexts())
    }

    @Test
    fun `a check-in link with a store id opens the rewards screen, checks in and shows the earned-reward modal`() {
        // The member has let the app use the location, which a check-in needs.
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val app = signedInOnRewards()
        app.click("Order")

        // A first visit brings the member to 75 points; the second, at another store, to 100,
        // which earns the fries.
        openCheckInLink(app, "store-downtown")
        app.awaitText("75 points")
        openCheckInLink(app, "store-harbor")
        app.awaitText("Free Fries", "Redeem your reward", "Redeem in store", "Save for later")

        val account = servers.storefront().loyaltyAccount(EMAIL)!!
        assertEquals(100, account["points"].asInt)
        assertEquals(setOf("store-downtown", "store-harbor"), account.getAsJsonObject("checkIns").keySet())

        // Choosing to redeem it swaps the earned-reward modal for the in-store confirmation.
        app.click("Redeem in store")
        app.await("the confirmation in place of the earned-reward modal") {
            app.screenTexts().takeIf { "Redeem in store?" in it && "Redeem now" in it && "Redeem your reward" !in it }
        }
    }

    @Test
    fun `a card linked on the card page shows among the linked cards, and unlinking it removes it`() {
        val app = signedInOnRewards()
        app.click("Link a card")
        // The card page's script reports the card it linked through its bridge.
        (app.webPage().second as LinkCardJavascriptInterface).onCardLinked("4242")
        app.awaitText("Linked cards", "Visa •••• 4242")

        composeRule.onNodeWithContentDescription("Unlink card ending in 4242")
            .performSemanticsAction(SemanticsActions.OnClick)
        app.click("Unlink card")

        app.await("the card gone from the screen") {
            app.screenTexts().takeIf { "Visa •••• 4242" !in it && "Link a card" in it }
        }
        assertEquals(0, servers.storefront().loyaltyAccount(EMAIL)!!.getAsJsonArray("cards").size())
    }

    @Test
    fun `for a merchant with external accounts the rewards tab shows the member's points and tier`() {
        servers.storefront().setData("metadata.supportedAccountType", "EXTERNAL_ACCOUNT")
        val app = signedInOnRewards()

        app.awaitText("Basic member", "You have", "50 points", "Redeem your points at checkout.")
    }

    @Test
    fun `with the static screen flag on, the rewards tab shows the static rewards page`() {
        servers.storefront().setData("metadata.uiVariationsConfig.staticRewardScreenEnabled", true)
        val app = signedInOnRewards()

        app.awaitText(
            "Diner Rewards",
            "Earn 10 points for every dollar and 25 points a visit.",
            "Redeem your points for free treats in store.",
        )
        assertTrue("Available rewards (50)" !in app.screenTexts())
    }

    @Test
    fun `for a merchant without a learn-more sheet, learn more on the sign-in sheet opens the screen that shows how rewards work`() {
        // The merchant's bootstrap page has no learn-more group, so the app's own screen shows.
        servers.storefront().setData("sduiPages.bootstrap.groups", JsonArray())
        val app = onboardedGuest()
        app.click("Rewards")

        app.click("Learn more")
        app.awaitText("Order or check in", "Collect points", "Redeem rewards", "Sign in or sign up")
    }

    @Test
    fun `signed in, the scan tab shows the member's check-in code as a QR code`() {
        val app = signedInOnRewards()
        app.click("Scan")

        app.awaitText("Your check-in code", "Code valid for 10 minutes")
        val code = servers.storefront().loyaltyAccount(EMAIL)!!.getAsJsonObject("checkInCode")["code"].asString
        app.awaitText(code)
        app.await("the QR code") {
            runCatching { composeRule.onNodeWithContentDescription("QR Code").fetchSemanticsNode() }.getOrNull()
        }
    }

    /** A new user at the menu after onboarding as a guest. */
    private fun onboardedGuest(): StorefrontAppDriver {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        return app
    }

    /** A new user onboards as a guest, taps the rewards tab and signs in on the sheet it opens. */
    private fun signedInOnRewards(): StorefrontAppDriver {
        val app = onboardedGuest()
        app.click("Rewards")
        app.signIn(servers, EMAIL, "Mia")
        return app
    }

    /** Hands the running activity a check-in link, as a scanned in-store code opens the app. */
    private fun openCheckInLink(app: StorefrontAppDriver, storeId: String) {
        val link = Uri.parse("https://storefront.example/rewards?storeId=$storeId&isMobileCheckIn=true")
        app.activity.newIntent(Intent(Intent.ACTION_VIEW, link))
    }

    private companion object {
        const val EMAIL = "mia@example.com"
    }
}
