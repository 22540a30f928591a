package com.brarilio.calsadex.main

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import com.brarilio.calsadex.StorefrontApplication
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The forced update from the back end's flag. A class of its own: WorkManager is one per process
 * and keeps the first application's workers, so the refresh work reaches this application's
 * configuration only in the first test of a JVM.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StorefrontApplication::class)
class ForceUpdateJourneyTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @get:Rule(order = 1)
    val standIn = StandInServersRule()
    private val servers get() = standIn.servers

    @Test
    fun `with the back end's force-update flag on, the update dialog covers the start and its button opens the store`() {
        servers.storefront().setData("dynamicValues.sf_android_force_update", true)
        // The start's refresh reads the flag once the back end answers it.
        assertEquals(WorkInfo.State.SUCCEEDED, StorefrontAppDriver(composeRule).awaitRemoteConfigRefresh())

        val app = StorefrontAppDriver(composeRule).launch()
        app.click("Update now")

        val store = shadowOf(ApplicationProvider.getApplicationContext<StorefrontApplication>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market", store.data?.scheme)
    }
}
