package com.brarilio.calsadex.features.account

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.account.presentation.LegalWebViewContent
import com.brarilio.calsadex.features.account.presentation.LegalWebViewViewModel
import com.calsadex.domain.model.account.LegalScreens
import com.calsadex.feature.cardlinking.presentation.LinkCardJavascriptInterface
import com.calsadex.feature.cardlinking.presentation.LinkCardWebViewContent
import com.calsadex.feature.cardlinking.presentation.LinkCardWebViewModel
import com.calsadex.feature.cardlinking.presentation.UnlinkCreditCardContent
import com.calsadex.feature.cardlinking.presentation.UnlinkCreditCardViewModel
import com.calsadex.feature.cardlinking.usecase.LinkCardUseCase
import com.calsadex.feature.cardlinking.usecase.UnlinkCardUseCase
import com.calsadex.feature.inappwebview.presentation.InAppWebViewContent
import com.calsadex.feature.inappwebview.presentation.InAppWebViewModel
import com.calsadex.lib.navigation.PreviousDestination
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The web-page screens (legal, in-app, card linking) as the app composes them:
 * each is shown by the URL its web view loads and by the bridge calls its page would make.
 */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    /**
     * Starts no activity of its own; the content goes onto the Robolectric activity built in
     * setUp.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    private lateinit var backEnd: AccountTestBackEnd
    private lateinit var activity: ComponentActivity

    @Before
    fun setUp() {
        backEnd = AccountTestBackEnd()
        // setup() takes the activity through create, start and resume so that content can be set
        // on it.
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = backEnd.stop()

    private fun show(content: @Composable () -> Unit) {
        // Replaces whatever the activity showed before; waitForIdle lets composition finish and
        // create the WebView before the test searches for it.
        activity.setContent { PrismTheme { content() } }
        composeRule.waitForIdle()
    }

    /**
     * The !! fails the test when the current screen holds no WebView.
     */
    private fun webView(): WebView = findWebView(activity.window.decorView)!!

    /**
     * Searches depth-first in child order and returns the first WebView it finds.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun legalLinksAndInAppPagesLoadTheirPagesAndDoneGoesBack() {
        // The screen argument is the enum constant's name, as a navigation argument would carry
        // it.
        show { LegalWebViewContent(LegalWebViewViewModel(SavedStateHandle(mapOf("screen" to LegalScreens.PRIVACY_POLICY.name)), backEnd.navigator)) }
        assertEquals("https://storefront.example/legal/privacy", shadowOf(webView()).lastLoadedUrl)

        val link = "https://storefront.example/legal/terms"
        show { InAppWebViewContent(InAppWebViewModel(SavedStateHandle(mapOf("webUrl" to link)), backEnd.navigator)) }
        assertEquals(link, shadowOf(webView()).lastLoadedUrl)
        // The Done button, found by its tag "DoneButton", must send the navigator back to the
        // previous destination.
        composeRule.onNodeWithTag("DoneButton").performClick()
        assertEquals(PreviousDestination.route, backEnd.lastRoute)
    }

    @Test
    fun linkingACardListsItAndUnlinkingRemovesIt() {
        // Signs in through the shared user repository before the screen opens, so the card calls
        // run with a session.
        runBlocking { backEnd.users.signIn(backEnd.servers.storefront().createLoginSession("card@example.com", "Cara")) }
        show { LinkCardWebViewContent(LinkCardWebViewModel(LinkCardUseCase(backEnd.rewards), backEnd.navigator)) }
        val page = webView()
        assertEquals("https://storefront.example/cards/link", shadowOf(page).lastLoadedUrl)

        // The page's Link button calls the bridge with the card's last four digits.
        (shadowOf(page).getJavascriptInterface("appInterface") as LinkCardJavascriptInterface).onCardLinked("4242")
        // Linking finishes asynchronously; the view model's navigation back marks that it is done.
        awaitValue({ backEnd.lastRoute }) { it == PreviousDestination.route }
        // single() fails unless exactly one linked card is listed.
        val card = runBlocking { backEnd.rewards.getInStoreRewards() }.getOrNull()!!.cardLinkingPaymentMethods.single()
        assertEquals("4242", card.last4)

        // The arguments go in as strings: the card's id, its last four digits and the brand's enum
        // name.
        val unlink = UnlinkCreditCardViewModel(
            SavedStateHandle(mapOf("paymentMethodId" to card.id, "last4" to card.last4, "brand" to card.brand.name)),
            UnlinkCardUseCase(backEnd.rewards),
            backEnd.navigator,
        )
        show { UnlinkCreditCardContent(unlink) }
        composeRule.onNodeWithText("VISA •••• 4242").assertExists()
        composeRule.onNodeWithText("Unlink card").performClick()
        awaitValue({ runBlocking { backEnd.rewards.getInStoreRewards() }.getOrNull()!!.cardLinkingPaymentMethods }) { it.isEmpty() }
    }
}
