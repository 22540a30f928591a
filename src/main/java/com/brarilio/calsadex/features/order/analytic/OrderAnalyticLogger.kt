/*
 * Turns menu screen events into analytics calls: one page view carrying the store and its status,
 * and two click events that share store and item id keys through one helper.
 */
package com.brarilio.calsadex.features.order.analytic

import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.AnalyticLogger
import javax.inject.Inject

/** The menu screen's page view and its item taps. */
class OrderAnalyticLogger @Inject constructor(
    sink: AnalyticEventSink,
) : AnalyticLogger("Menu screen views and item taps", sink) {

    fun viewMenu(storeId: String, status: StorefrontStatus) {
        // The status is sent as its enum constant's name.
        logPageView("Menu", mapOf("store_id" to storeId, "store_status" to status.name))
    }

    fun clickItem(storeId: String, itemId: String) {
        logClick("MenuItemClick", ids(storeId, itemId))
    }

    fun tapQuickAdd(storeId: String, itemId: String) {
        logClick("MenuItemQuickAdd", ids(storeId, itemId))
    }

    /**
     * Shared so both item events send identical keys.
     */
    private fun ids(storeId: String, itemId: String) = mapOf("store_id" to storeId, "item_id" to itemId)
}
