/*
 * Runs as plain JUnit with no Robolectric runner. The first test registers the app's actions,
 * parser, mapper and catalog, then parses a JSON page with MosaicPageParser and checks the typed
 * models, the actions and the group lookup. The second test checks that three forms of a deep link
 * give one parsed path. The third checks the countdown formatter and computeDisplayText with
 * worked times.
 */
package com.brarilio.calsadex.sdui

import com.brarilio.android.lego2.framework.v2.parser.MosaicPageParser
import com.brarilio.android.sdui.Optionality
import com.brarilio.android.sdui.SduiRegistry
import com.brarilio.android.sdui.SduiUiModel
import com.brarilio.calsadex.sdui.actions.DismissBottomModalAction
import com.brarilio.calsadex.sdui.actions.LoadBottomModalAction
import com.brarilio.calsadex.sdui.actions.RedeemInStoreRewardAction
import com.brarilio.calsadex.sdui.actions.StorefrontSduiActionRegistry
import com.brarilio.calsadex.sdui.catalog.StorefrontComposeComponentCatalog
import com.brarilio.calsadex.sdui.catalog.StorefrontLegoComponentMapper
import com.brarilio.calsadex.sdui.catalog.StorefrontLegoParserProvider
import com.brarilio.calsadex.sdui.dynamictext.domain.CountdownFormatType
import com.brarilio.calsadex.sdui.dynamictext.ui.DynamicTextFormatter
import com.brarilio.calsadex.sdui.dynamictext.ui.DynamicTextUiModel
import com.brarilio.calsadex.sdui.dynamictext.ui.computeDisplayText
import com.brarilio.calsadex.sdui.qrcode.ui.QrCodeUiModel
import com.calsadex.domain.usecase.sdui.StorefrontSDUIDeeplinkHandlerUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The app's SDUI registrations, as StorefrontApplication makes them at start: a page using the
 * app's component and action types becomes the models the catalog draws and the actions the view
 * models handle; the countdown rule of dynamic texts; and the routes of the deep links actions carry.
 */
class StorefrontSduiTest {

    @Test
    fun `a page with the app's components and actions parses into what the screens handle`() {
        // These four registrations go on shared registries reached through getInstance or register
        // calls; the parse below depends on them being in place first.
        StorefrontSduiActionRegistry().register()
        StorefrontLegoParserProvider().register()
        SduiRegistry.getInstance().register(StorefrontLegoComponentMapper(), SduiUiModel::class)
        SduiRegistry.getInstance().register(StorefrontComposeComponentCatalog(), SduiUiModel::class)

        val page = MosaicPageParser.parse(
            """
            {"id": "bootstrap", "groups": [
              {"name": "main", "components": [
                {"id": "promo", "type": "DynamicText", "data": {"textValue": "Ends in %s", "countdownPlaceholder": "%s",
                  "countdownFormatType": "HOURS_AND_MINUTES", "countdownExpirationTimeMs": 1000},
                 "actions": [{"type": "cx.common.load_bottom_modal", "data": {"groupName": "learn_more_sheet"}}]},
                {"id": "qr", "type": "QrCode", "data": {"rawQrCode": "REWARD-1", "expiration": 60},
                 "actions": [{"type": "cx.storefront.redeem_in_store_reward", "data": {"rewardQrId": "q1", "integrationId": "i1"}},
                             {"type": "cx.common.dismiss_bottom_modal"}]}
              ]},
              {"name": "learn_more_sheet", "components": []}
            ]}
            """.trimIndent(),
        )

        // Destructuring takes the first group's two components in JSON order: promo first, then
        // qr.
        val (promo, qr) = page.groups[0].components
        // Fields the JSON leaves out must come out as Optional, a null colour and false zero
        // flags. The expiration of 1000 becomes the Long 1000L.
        assertEquals(
            DynamicTextUiModel(
                id = "promo",
                contentType = "DynamicText",
                optionality = Optionality.Optional,
                textValue = "Ends in %s",
                textColor = null,
                countdownExpirationTimeMs = 1000L,
                countdownPlaceholder = "%s",
                countdownFormatType = CountdownFormatType.HOURS_AND_MINUTES,
                countdownShowZeroHours = false,
                countdownShowZeroDays = false,
            ),
            promo.model,
        )
        // The promo's single action is typed as a LoadBottomModalAction whose data names the sheet
        // group.
        assertEquals("learn_more_sheet", (promo.actions.single().action as LoadBottomModalAction).data.groupName)
        // The QR expiration of 60 must parse as a Long.
        assertEquals("REWARD-1" to 60L, (qr.model as QrCodeUiModel).let { it.rawQrCode to it.expiration })
        val redeem = qr.actions[0].action as RedeemInStoreRewardAction
        assertEquals("q1" to "i1", redeem.data.rewardQrId to redeem.data.integrationId)
        // The second QR action has no data in the JSON but must still map to its action type.
        assertTrue(qr.actions[1].action is DismissBottomModalAction)
        // The learn_more_sheet group has no components but is still found as a bottom modal group,
        // which is the group the promo's action names.
        assertTrue(page.containsBottomModalGroup("learn_more_sheet"))
        // A non-null composable shows the catalog registered above can draw both parsed models.
        assertNotNull(SduiRegistry.getInstance().composableFor(promo.model))
        assertNotNull(SduiRegistry.getInstance().composableFor(qr.model))
    }

    @Test
    fun `a deep link names the same route and parameters bare, as a custom-scheme link or as a web link`() {
        val links = StorefrontSDUIDeeplinkHandlerUseCase()
        val expected = StorefrontSDUIDeeplinkHandlerUseCase.ParsedNavigationPath("store_item", mapOf("itemId" to "1"))
        // Each link is passed as the assertion message, so a failure names the form that parsed
        // differently.
        listOf("store_item?itemId=1", "storefrontapp://store_item?itemId=1", "https://storefront.example/store_item?itemId=1")
            .forEach { assertEquals(it, expected, links.parseNavigationPath(it)) }
    }

    @Test
    fun `countdowns round down, show leading units only when asked or needed, and stop at zero`() {
        // Durations are in milliseconds.
        val minute = 60_000L
        val hour = 60 * minute
        fun format(ms: Long, type: CountdownFormatType, zeroHours: Boolean = false, zeroDays: Boolean = false) =
            DynamicTextFormatter.format(ms, type, zeroHours, zeroDays)

        // 3 min 45 s rounds down to "3m": the seconds are dropped for this type and no zero hours
        // are shown.
        assertEquals("3m", format(3 * minute + 45_000, CountdownFormatType.HOURS_AND_MINUTES))
        // 1 h 0 min 59.999 s gives "1h 0m", so the 59.999 s never rounds up to a minute.
        assertEquals("1h 0m", format(hour + 59_999, CountdownFormatType.HOURS_AND_MINUTES))
        // 48 h shows as "2d 0h 0m": days appear once they are needed, and then every smaller unit
        // shows, even at zero.
        assertEquals("2d 0h 0m", format(48 * hour, CountdownFormatType.HOURS_AND_MINUTES))
        // 10 s shows "0h 0m 10s" only because zeroHours asks for the leading hour.
        assertEquals("0h 0m 10s", format(10_000, CountdownFormatType.MINUTES_AND_SECONDS, zeroHours = true))
        assertEquals("0d 0h 3m 45s", format(3 * minute + 45_000, CountdownFormatType.MINUTES_AND_SECONDS, zeroDays = true))
        // A time already past, here −5 s, shows "0m 0s" rather than a negative count.
        assertEquals("0m 0s", format(-5_000, CountdownFormatType.MINUTES_AND_SECONDS))

        val model = DynamicTextUiModel(
            id = "promo",
            contentType = "DynamicText",
            optionality = Optionality.Optional,
            textValue = "Order within %s",
            textColor = null,
            countdownExpirationTimeMs = 10 * minute,
            countdownPlaceholder = "%s",
            countdownFormatType = CountdownFormatType.MINUTES_AND_SECONDS,
            countdownShowZeroHours = false,
            countdownShowZeroDays = false,
        )
        // The third argument is the current time: the 10 min expiration minus 5 min 30 s leaves 4
        // min 30 s, which replaces %s.
        assertEquals("Order within 4m 30s", computeDisplayText(model, "Order within %s", 5 * minute + 30_000))
        // With an empty placeholder the template comes back unchanged, even at time 0.
        assertEquals("Order within %s", computeDisplayText(model.copy(countdownPlaceholder = ""), "Order within %s", 0))
    }
}
