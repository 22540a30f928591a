/*
 * Covers two parts of the shell. Dynamic values are built by AppModule.provideDynamicValues on a
 * plain Application, updated with maps of strings and read through DV keys that carry their
 * default. HandleIntentUseCase is handed intents, and the result is read back from the Navigator's
 * navActions value. The intent tests run inside runBlocking.
 */
package com.brarilio.calsadex.main

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.brarilio.android.dynamicvalues.DV
import com.brarilio.calsadex.di.AppModule
import com.brarilio.calsadex.main.usecase.HandleIntentUseCase
import com.calsadex.lib.navigation.Navigator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The shell's rules: how fetched dynamic values are read and kept, and which intents open a screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShellRulesTest {

    /**
     * These keys have the defaults false and 3, which the reads fall back to.
     */
    private val flag = DV("sf_android_force_update", false)
    private val count = DV("some_count", 3)

    @Test
    fun `fetched values are read as the key's type and by the next start, a mistyped one answers the default, a forced one wins`() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val values = AppModule.provideDynamicValues(context)
        assertEquals(false, values.getValue(flag))

        // All values arrive as strings: "true" reads as the Boolean true, but "many" is no Int, so
        // count keeps its default of 3.
        values.update(mapOf("sf_android_force_update" to "true", "some_count" to "many"))
        assertEquals(true, values.getValue(flag))
        assertEquals(3, values.getValue(count))
        // A later start reads them before its own refresh is in.
        assertEquals(true, AppModule.provideDynamicValues(context).getValue(flag))

        // After an override of false, a later update that fetches "true" still reads false.
        values.override(flag, false)
        values.update(mapOf("sf_android_force_update" to "true"))
        assertEquals(false, values.getValue(flag))
    }

    @Test
    fun `a check-in link opens through the NavHost once and leaves the intent without it`() = runBlocking {
        val navigator = Navigator()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://storefront.example/rewards/check-in/store-downtown?isMobileCheckIn=true"))

        // The link is a web URL carrying a store id and a query flag, and it must reach the
        // navigator unchanged.
        HandleIntentUseCase(navigator)(intent)

        assertEquals("https://storefront.example/rewards/check-in/store-downtown?isMobileCheckIn=true", navigator.navActions.value?.destination)
        // The intent's data is cleared once it has been handled, so the same link does not open
        // again.
        assertNull(intent.data)
    }

    @Test
    fun `a tapped notification opens its link and a plain launch opens nothing`() = runBlocking {
        val navigator = Navigator()
        // A launcher intent with no link leaves navActions null.
        HandleIntentUseCase(navigator)(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        assertNull(navigator.navActions.value)

        // The link comes as a string extra under this key rather than as the intent's data.
        val notificationOpen = Intent(Intent.ACTION_MAIN).putExtra("com.zmp.android.deeplink", "storefrontapp://storefront.example/maestro/rewards")
        HandleIntentUseCase(navigator)(notificationOpen)

        assertEquals("storefrontapp://storefront.example/maestro/rewards", navigator.navActions.value?.destination)
    }
}
