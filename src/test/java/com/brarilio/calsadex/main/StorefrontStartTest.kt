package com.brarilio.calsadex.main

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.espresso.Espresso
import androidx.work.WorkInfo
import com.brarilio.calsadex.ReleaseTree
import com.brarilio.calsadex.StorefrontApplication
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import timber.log.Timber

/**
 * The program's start as Android makes it: the real StorefrontApplication with its Hilt graph,
 * then MainActivity from the launcher, against the stand-in back end. Run on its own, this class is
 * the README's start command: it prints the texts on screen and writes the window to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StorefrontApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StorefrontStartTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @get:Rule(order = 1)
    val standIn = StandInServersRule()
    private val servers get() = standIn.servers

    @Test
    fun `the application plants its log tree and its remote-config refresh succeeds against the back end`() {
        assertTrue(Timber.forest().any { it is ReleaseTree })
        assertEquals(WorkInfo.State.SUCCEEDED, StorefrontAppDriver(composeRule).awaitRemoteConfigRefresh())
    }

    @Test
    fun `a new user goes from the launcher through onboarding to the menu with the bottom bar, signed out the rewards tab asks to sign in, learn more opens the SDUI sheet and back closes it, a notification opens its link`() {
        val app = StorefrontAppDriver(composeRule).launch()

        // A new user is sent through onboarding: welcome, location access, then a store.
        val texts = app.onboardAsGuest()
        println("On screen after the start:\n" + texts.joinToString("\n") { "  $it" })
        val screenshot = File("target/start-screen.png")
        val window = app.activity.get().window.decorView
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        screenshot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${screenshot.absolutePath}")
        assertTrue(texts.containsAll(listOf("Order", "Rewards", "Scan", "Account")))

        // Signed out, the rewards tab asks to sign in; the bootstrap page's learn-more group opens
        // as an SDUI sheet.
        app.click("Rewards")
        app.click("Learn more")
        app.awaitText("Earn 10 points for every dollar and 25 points a visit.")
        // Back dismisses the sheet.
        Espresso.pressBack()
        app.await("the SDUI sheet to close") { "Diner Rewards".takeUnless { it in app.screenTexts() } }

        // A tapped notification reaches the running activity and opens its link's screen.
        app.openLink("storefrontapp://storefront.example/maestro/rewards")
        app.awaitText("1,250 points")
    }
}
