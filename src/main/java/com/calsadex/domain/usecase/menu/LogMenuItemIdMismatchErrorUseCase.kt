package com.calsadex.domain.usecase.menu

import com.brarilio.android.core.Empty
import com.brarilio.android.core.Outcome
import com.calsadex.lib.analytic.core.AnalyticEvent
import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.AnalyticEventType
import com.calsadex.lib.analytic.core.LogAnalyticEventSink
import javax.inject.Inject

/**
 * Logs an item that a list (reorder, featured) names but the current menu does not hold under that
 * id, so merchants' menu changes that break old links show up in the logs.
 */
class LogMenuItemIdMismatchErrorUseCase internal constructor(
    private val sink: AnalyticEventSink,
) {

    @Inject
    constructor() : this(LogAnalyticEventSink)

    operator fun invoke(categoryId: String, itemId: String, itemName: String, source: InvokeSource): Outcome<Empty> {
        sink.send(
            AnalyticEvent(
                AnalyticEventType.Error,
                "menu_item_id_mismatch",
                mapOf("category_id" to categoryId, "item_id" to itemId, "item_name" to itemName, "source" to source.name),
            ),
        )
        return Outcome.Success.ofEmpty()
    }

    /** Where the mismatched item was met. */
    enum class InvokeSource {
        OrdersViewModel,
        ReorderTab,
        CartScreen,
    }
}
