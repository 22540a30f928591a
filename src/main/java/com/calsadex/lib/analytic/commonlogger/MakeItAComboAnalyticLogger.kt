package com.calsadex.lib.analytic.commonlogger

import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.AnalyticLogger
import javax.inject.Inject

/**
 * Logs the make-it-a-combo upsell on the item page: tapped, then either completed (the combo was
 * added to the cart) or dismissed (the user left the combo item).
 */
interface MakeItAComboAnalyticLogger {
    fun logTapped(
        comboMenuItemId: String,
        itemName: String,
        priceDeltaCents: Int,
        numberOfCustomizations: Int,
        itemHasModifiers: Boolean,
    )

    fun logCompleted(comboMenuItemId: String, itemName: String)

    fun logDismissed(comboMenuItemId: String, itemName: String)
}

internal class MakeItAComboAnalyticLoggerImpl @Inject constructor(
    sink: AnalyticEventSink,
) : AnalyticLogger("Make-it-a-combo upsell", sink), MakeItAComboAnalyticLogger {

    override fun logTapped(
        comboMenuItemId: String,
        itemName: String,
        priceDeltaCents: Int,
        numberOfCustomizations: Int,
        itemHasModifiers: Boolean,
    ) {
        log(
            state = "tapped",
            comboMenuItemId = comboMenuItemId,
            itemName = itemName,
            extra = mapOf(
                "price_delta_cents" to priceDeltaCents.toString(),
                "number_of_customizations" to numberOfCustomizations.toString(),
                "item_has_modifiers" to itemHasModifiers.toString(),
            ),
        )
    }

    override fun logCompleted(comboMenuItemId: String, itemName: String) {
        log(state = "completed", comboMenuItemId = comboMenuItemId, itemName = itemName)
    }

    override fun logDismissed(comboMenuItemId: String, itemName: String) {
        log(state = "dismissed", comboMenuItemId = comboMenuItemId, itemName = itemName)
    }

    // All three steps share one action name, so the funnel reads from a single event.
    private fun log(state: String, comboMenuItemId: String, itemName: String, extra: Map<String, String> = emptyMap()) {
        logAction(
            actionName = "MakeItAComboUpsell",
            state = state,
            otherAttributes = mapOf("combo_menu_item_id" to comboMenuItemId, "item_name" to itemName) + extra,
        )
    }
}
