package com.brarilio.calsadex.features.account

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.datastore.preferences.core.PreferencesSerializer
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.test.core.app.ApplicationProvider
import com.brarilio.calsadex.StorefrontApplication
import com.brarilio.calsadex.main.StandInServersRule
import com.brarilio.calsadex.main.StorefrontAppDriver
import com.calsadex.feature.cardlinking.presentation.LinkCardJavascriptInterface
import com.calsadex.feature.loginwebview.presentation.AuthJavascriptInterface
import kotlinx.coroutines.runBlocking
import okio.buffer
import okio.source
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The account area as a new user meets it from the app's start: the sign-in sheet, the
 * login and sign-up pages, Login with DoorDash through the browser, the legal pages, signing out,
 * deleting the account and linking a card, against the stand-in back end. The pages run no script
 * here, so each test calls the page's bridge as its script would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StorefrontApplication::class)
class AccountJourneyTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @get:Rule(order = 1)
    val standIn = StandInServersRule()
    private val servers get() = standIn.servers

    @Test
    fun `signed out, the account tab opens the sign-in sheet, the login page signs the user in, then the account tab shows the name and the rewards tab opens`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        app.click("Account")
        app.awaitText("Sign in", "Create account", "Sign in with DoorDash")

        app.click("Sign in")
        val (page, bridge) = app.webPage()
        assertEquals("https://storefront.example/login", page.url)
        (bridge as AuthJavascriptInterface).onSessionId(servers.storefront().createLoginSession("ada@example.com", "Ada"))

        // The login returns to the tab it was opened from.
        app.awaitText("Ada", "ada@example.com", "Manage account")
        assertEquals("Ada", servers.storefront().consumer(signedInConsumerId())!!.get("firstName").asString)
        app.click("Rewards")
        app.awaitText("How rewards work", "Redeem")
    }

    @Test
    fun `create account opens the sign-up page, whose session callback signs the new user in`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        app.click("Account")

        app.click("Create account")
        val (page, bridge) = app.webPage()
        assertEquals("https://storefront.example/signup", page.url)
        (bridge as AuthJavascriptInterface).onSessionId(servers.storefront().createLoginSession("new@example.com", "Nia"))

        app.awaitText("Nia", "new@example.com")
    }

    @Test
    fun `Sign in with DoorDash opens the OAuth page in the browser and the return link signs in through the callback page`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        app.click("Account")
        app.awaitText("Join Diner Rewards")

        app.click("Sign in with DoorDash")
        val browser = app.await("the browser intent") { shadowOf(application()).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, browser.action)
        val oauth = browser.data!!
        assertEquals("samplediner://oauth/redirect", oauth.getQueryParameter("redirect_uri"))

        // The OAuth page sends the browser back to the app with a code and the state it was given.
        val state = oauth.getQueryParameter("state")!!
        app.activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("samplediner://oauth/redirect?code=oauth-code-7&state=$state")))
        val (page, bridge) = app.await("the callback page") { app.webPage().takeIf { Uri.parse(it.first.url).path == "/lwdd/callback" } }
        assertEquals("oauth-code-7", Uri.parse(page.url).getQueryParameter("code"))
        // The callback page signs in with the code and hands over the session, as its script does.
        (bridge as AuthJavascriptInterface).onSessionId(servers.storefront().createLoginSession("oauth-code-7@lwdd.example", "Dee"))

        app.await("the DoorDash user signed in") {
            servers.storefront().consumer(signedInConsumerId())?.get("email")?.asString?.takeIf { it == "oauth-code-7@lwdd.example" }
        }
        // The member's account shows, and the sign-in sheet is no longer over it.
        app.awaitText("Dee", "oauth-code-7@lwdd.example", "Manage account")
        assertFalse("Join Diner Rewards" in app.screenTexts())
    }

    @Test
    fun `a login page that reports an error shows the retryable error sheet`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        app.click("Account")
        app.click("Sign in")

        // The page posted without an email answers with its error, as the stand-in's login page does.
        val bridge = app.webPage().second as AuthJavascriptInterface
        bridge.onWebError("""{"code":"AUTH_FAILED","message":"An email is required."}""")
        app.awaitText("Something went wrong", "Try again")
    }

    @Test
    fun `the legal links of the account tab open the legal web view`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        app.click("Account")
        app.signIn(servers, "lee@example.com", "Lee")
        app.awaitText("Lee")

        // The legal links are texts that take the tap themselves.
        app.awaitText("Privacy policy")
        composeRule.onNodeWithText("Privacy policy").performTouchInput { click() }
        assertEquals("https://storefront.example/legal/privacy", app.await("the legal page") { loadedUrl(app) })
    }

    @Test
    fun `sign out asks first, then signs out, and the app welcomes the new guest with the sign-in offer`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        app.click("Account")
        app.signIn(servers, "sam@example.com", "Sam")
        app.awaitText("Sam")
        val consumerId = signedInConsumerId()

        scrollTo("Sign out")
        app.click("Sign out")
        app.awaitText("Are you sure?", "Not now")
        clickLast("Sign out")

        // Signed out, the app starts over as a new guest, whom it welcomes with the sign-in offer.
        app.awaitText("Welcome", "Sign in", "Continue as guest")
        assertFalse(signedInConsumerId() == consumerId)
        assertTrue(servers.storefront().consumer(consumerId)!!.get("tokensValidAfter").asLong > 0)
    }

    @Test
    fun `delete account asks, then deletes the account on the back end and signs out`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        app.click("Account")
        app.signIn(servers, "del@example.com", "Del")
        app.awaitText("Del")
        val consumerId = signedInConsumerId()
        assertNotNull(servers.storefront().consumer(consumerId))

        scrollTo("Delete account")
        app.click("Delete account")
        app.awaitText("Delete your account?", "Keep account")
        clickLast("Delete account")
        app.click("Done")

        assertNull(servers.storefront().consumer(consumerId))
        app.awaitText("Welcome", "Sign in", "Continue as guest")
        assertFalse(signedInConsumerId() == consumerId)
    }

    @Test
    fun `link a card opens the card page and the linked card is listed on the rewards tab`() {
        val app = StorefrontAppDriver(composeRule).launch()
        app.onboardAsGuest()
        app.click("Account")
        app.signIn(servers, "cara@example.com", "Cara")
        app.click("Rewards")

        app.click("Link a card")
        val (page, bridge) = app.webPage()
        assertEquals("https://storefront.example/cards/link", page.url)
        // The page's Link button hands over the card's last four digits.
        (bridge as LinkCardJavascriptInterface).onCardLinked("4242")

        app.awaitText("Linked cards", "Visa •••• 4242")
    }

    private fun application(): Application = ApplicationProvider.getApplicationContext()

    /** The consumer id the app keeps for its session (DataStore "storefront_session"), or "". */
    private fun signedInConsumerId(): String {
        val file = application().preferencesDataStoreFile("storefront_session")
        if (!file.exists()) return ""
        val preferences = runBlocking { file.source().buffer().use { PreferencesSerializer.readFrom(it) } }
        return preferences[stringPreferencesKey("consumer_id")].orEmpty()
    }

    private fun scrollTo(text: String) {
        composeRule.onAllNodes(hasScrollAction()).onLast().performScrollToNode(hasText(text))
    }

    /** Clicks the last node showing [text], the sheet's button where the screen behind has the same text. */
    private fun clickLast(text: String) {
        composeRule.onAllNodesWithText(text).onLast().performSemanticsAction(SemanticsActions.OnClick)
    }

    /** The URL the web view on screen has loaded, or null while there is none. */
    private fun loadedUrl(app: StorefrontAppDriver): String? =
        findWebView(app.activity.get().window.decorView)?.url

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
