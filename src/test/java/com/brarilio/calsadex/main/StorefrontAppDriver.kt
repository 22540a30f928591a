package com.brarilio.calsadex.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import com.brarilio.calsadex.StorefrontApplication
import com.brarilio.calsadex.main.presentation.MainActivity
import com.calsadex.feature.loginwebview.presentation.AuthJavascriptInterface
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import stubs.StubServers

/**
 * Runs the app as a user meets it: MainActivity from the launcher intent, on the application the test
 * class names (StorefrontApplication), against the stand-in servers the test has started. The start's
 * test and each area's journeys go through it.
 */
class StorefrontAppDriver(private val composeRule: ComposeTestRule) {

    lateinit var activity: ActivityController<MainActivity>
        private set

    /** Starts MainActivity from the launcher, with the boolean [extras] an E2E run adds to the intent. */
    fun launch(vararg extras: Pair<String, Boolean>): StorefrontAppDriver {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        extras.forEach { (name, value) -> launcher.putExtra(name, value) }
        activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
        return this
    }

    /** Waits for the start's remote-config refresh work to finish (it retries until the back end answers). */
    fun awaitRemoteConfigRefresh(): WorkInfo.State = await("the remote-config refresh") {
        ApplicationProvider.getApplicationContext<StorefrontApplication>().workManager
            .getWorkInfosForUniqueWork("RemoteConfigRefresh").get().singleOrNull()?.state?.takeIf { it.isFinished }
    }

    /** A new user's onboarding (welcome, location access, store picker) to the menu; its texts. */
    fun onboardAsGuest(): List<String> {
        continueAsGuest()
        click("Skip")
        click("Order here")
        val texts = awaitText("Sample Diner Downtown", "Account")
        // Out of the store's hours the menu says so in a sheet first.
        if ("Got it" in texts) click("Got it")
        return texts
    }

    fun continueAsGuest() {
        // The merchant's subtitle comes once the welcome screen has recorded the visit; a tap before
        // that would find the menu sending the user back to welcome.
        awaitText("Welcome", "Earn points on every order")
        click("Continue as guest")
    }

    /** Hands the running activity a tapped notification that carries [link], as the SDK's tap does. */
    fun openLink(link: String) {
        activity.newIntent(Intent(Intent.ACTION_MAIN).putExtra("com.zmp.android.deeplink", link))
    }

    /**
     * From the sign-in sheet: "Sign in" opens the back end's login page, whose script hands the app the
     * session of the user it signed in; the app then goes back to its tabs.
     */
    fun signIn(servers: StubServers, email: String, firstName: String) {
        click("Sign in")
        val bridge = webPage().second as AuthJavascriptInterface
        bridge.onSessionId(servers.storefront().createLoginSession(email, firstName))
        awaitText("Account")
    }

    fun click(text: String) {
        awaitText(text)
        // The click goes to the node's action, as the sheets may still be sliding in.
        composeRule.onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Runs the main looper while the app's requests go out, until all [texts] are on screen at once. */
    fun awaitText(vararg texts: String): List<String> = await("${texts.toList()} on screen") {
        screenTexts().takeIf { it.containsAll(texts.toList()) }
    }

    /** Runs the main looper until [value] gives something other than null, for at most 30 s. */
    fun <T : Any> await(what: String, value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            // Compose draws its frames when the test rule is asked to settle.
            runCatching { composeRule.waitForIdle() }
            value()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "$what did not come; the screen shows ${screenTexts()}" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
    }

    fun screenTexts(): List<String> = runCatching {
        composeRule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
    }.getOrDefault(emptyList())

    /**
     * The web view on screen, once it has loaded a page, and the bridge its screen added under
     * [bridgeName]. Robolectric's web view runs no script, so a test calls the page's bridge itself.
     */
    fun webPage(bridgeName: String = "appInterface"): Pair<WebView, Any> = await("a web page with its $bridgeName") {
        findWebView(activity.get().window.decorView)?.let { webView ->
            val bridge = shadowOf(webView).getJavascriptInterface(bridgeName)
            if (webView.url != null && bridge != null) webView to bridge else null
        }
    }

    /** The web view on screen once it has loaded [url], for a page that calls no bridge. */
    fun webPageAt(url: String): WebView = await("the web page $url") {
        findWebView(activity.get().window.decorView)?.takeIf { it.url == url }
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}

/**
 * The stand-in servers on their port for one test of a journey class. Declared with a higher order
 * than the compose rule, it runs inside it, so the servers stop before the app's activity goes.
 */
class StandInServersRule : ExternalResource() {

    lateinit var servers: StubServers
        private set

    override fun before() {
        servers = StubServers.start(StubServers.DEFAULT_PORT)
    }

    override fun after() {
        servers.stop()
    }
}
