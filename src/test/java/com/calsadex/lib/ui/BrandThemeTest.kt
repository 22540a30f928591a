/*
 * Checks two things about the brand colours. First, that LocalBrandThemeProvider turns the test
 * flavour's colour resources into a BrandColors. Second, that PrismTheme.brandColor and both
 * getBrandColor call forms return whichever BrandThemeDetail the nearest BrandTheme supplies. The
 * first test reads the provider directly. The second composes real content in a Robolectric
 * activity and records what each call form returns.
 */
package com.calsadex.lib.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.core.presentation.LocalBrandThemeProvider
import com.calsadex.lib.ui.model.BrandColors
import com.calsadex.lib.ui.model.BrandThemeDetail
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The brand the app draws with: read from the flavour's colour resources, with fallbacks for the
 * roles the flavour does not define, and handed to every screen through `PrismTheme.brandColor`.
 */
@RunWith(RobolectricTestRunner::class)
class BrandThemeTest {

    /**
     * An empty rule starts no activity of its own; the second test builds its own activity, and
     * the rule only supplies waitForIdle.
     */
    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun `the flavour's colours become the brand and undefined roles fall back`() {
        // The provider reads from the Robolectric application, so the resources it sees are those
        // of the flavour this test is built with.
        val colors = LocalBrandThemeProvider(RuntimeEnvironment.getApplication()).get().colors

        // Defined in res/values/colors.xml.
        assertEquals(Color(0xFFC62828), colors.brandPrimary)
        assertEquals(Color(0xFF616161), colors.textSubdued)
        assertEquals(Color(0xFFFFF3E0), colors.rewardBackgroundTint)
        // Not defined by the flavour: derived from its page colours, or the default brand's.
        assertEquals(colors.backgroundPrimary, colors.addMoreItemsButtonBackground)
        assertEquals(colors.border, colors.addMoreItemsButtonBorder)
        assertEquals(colors.brandPrimary, colors.addMoreItemsButtonForeground)
        // A role with no resource and no derivation takes the value from a freshly constructed
        // BrandColors.
        assertEquals(BrandColors().textError, colors.textError)
    }

    @Test
    fun `every call form reads the brand in force, and the default brand outside one`() {
        // Index 0 must differ from indices 1 to 3 for the test to tell the default brand from the
        // custom one.
        val custom = BrandThemeDetail(colors = BrandColors(brandPrimary = Color.Blue))
        // Reads are appended in composition order, so index 0 is the read outside BrandTheme and
        // indices 1 to 3 are the three call forms inside it.
        val read = mutableListOf<Color>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            read += PrismTheme.brandColor.brandPrimary
            BrandTheme(brandThemeDetail = custom) {
                read += PrismTheme.brandColor.brandPrimary
                read += getBrandColor(PrismTheme).brandPrimary
                read += PrismTheme.getBrandColor().brandPrimary
            }
        }
        // Lets composition run before the list is checked.
        composeRule.waitForIdle()

        // take(4) keeps only the first composition, because a recomposition would append further
        // reads.
        assertEquals(
            listOf(BrandThemeDetail.default.colors.brandPrimary, Color.Blue, Color.Blue, Color.Blue),
            read.take(4),
        )
    }
}
