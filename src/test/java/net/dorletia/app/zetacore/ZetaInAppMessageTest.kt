/*
 * Checks the path of an in-app message from the server to the screen and through its click. The
 * server holds a message for the user's BSIN, and starting an activity starts polling. The SDK
 * then stores the message and shows it in a dialog built from template 01. The card must grow when
 * its text grows, and a click on it must start ZTHtmlActivity, whose WebView loads the template's
 * URL.
 */
package net.dorletia.app.zetacore

import android.app.Activity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import net.dorletia.app.zetacore.database.ZTDBManager
import net.dorletia.app.zetacore.inappmessage.ZTInAppMessageScrollerView
import net.dorletia.app.zetacore.ui.ZTHtmlActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ZetaInAppMessageTest {

    private val env = ZetaTestEnvironment()

    @Before
    fun setUp() = env.start()

    @After
    fun tearDown() = env.stop()

    @Test
    fun heldMessageIsShownAsItsTemplateAndItsClickOpensTheWebView() {
        env.initializeSdk()
        // The BSIN is fetched first because the server holds in-app messages per BSIN.
        val bsin = runBlocking { ZetaClient.user.getBsin() }
        val messageUid = env.server.addInAppMessage(bsin, JsonParser.parseString(MESSAGE).asJsonObject)

        // Bringing an activity to the front starts the process lifecycle, and with it in-app polling.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // Polling and display are asynchronous, so the test waits until a dialog is actually
        // showing.
        val dialog = env.await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // The message is stored under its uid with the "IN_APP:" prefix; the query runs on
        // Dispatchers.IO because Room refuses queries on the main thread.
        val stored = runBlocking(Dispatchers.IO) { ZTDBManager.db.messageEntityDao.getMessage("IN_APP:$messageUid") }
        assertTrue(stored.isNotEmpty())
        // Template 01 is a scroller card holding the title and body labels.
        val card = views(dialog.window!!.decorView).filterIsInstance<ZTInAppMessageScrollerView>().single()
        // views lists views depth-first, parent before children, so the labels come out in
        // template order: the title, then the body.
        val texts = views(card).filterIsInstance<TextView>().map { it.text.toString() }
        assertEquals(listOf("Free dessert", "With any order today"), texts)
        // A longer body makes the card as tall as its content on the next measure.
        views(card).filterIsInstance<TextView>().last().text = "With any order today\nand every day this week"
        // Exact current width with unspecified height lets the card report the height its content
        // needs.
        card.measure(MeasureSpec.makeMeasureSpec(card.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertTrue(card.measuredHeight > card.height)
        // The card's measured height equals its first child's, so the child alone sets the card's
        // height.
        assertEquals(card.getChildAt(0).measuredHeight, card.measuredHeight)

        // The click handler is on the card's first child, not on the card.
        card.getChildAt(0).performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ZTHtmlActivity::class.java.name, started.component?.className)
        // The activity is built from the captured intent, so it sees the same extras the SDK put
        // there.
        val html = Robolectric.buildActivity(ZTHtmlActivity::class.java, started).setup().get()
        assertEquals(PROMO_URL, shadowOf(html.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    /**
     * Returns the view itself followed by all its descendants, walking each ViewGroup recursively.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private companion object {
        const val PROMO_URL = "https://storefront.example/promo"
        // PROMO_URL is interpolated into the template action, so the check on the WebView's last
        // loaded URL ties the click to this message.
        const val MESSAGE = """{
            "expiration_date": "2099-01-01T00:00:00.000Z",
            "template_id": "zt-template-01",
            "template_component": [
                {"type": "label", "subtype": "title", "text": "Free dessert"},
                {"type": "label", "subtype": "body", "text": "With any order today"}
            ],
            "template_actions": [{"type": "weblink", "android-onclick": "webview", "android-url": "$PROMO_URL"}],
            "additional_values": {}
        }"""
    }
}
