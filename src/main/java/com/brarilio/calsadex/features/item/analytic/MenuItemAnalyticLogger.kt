/*
 * Sends three item-screen events through the sink-backed AnalyticLogger. The page view and the
 * add-to-cart tap merge the caller's attributes with store and item ids, and a failed add sends
 * only the store id and the message.
 */
package com.brarilio.calsadex.features.item.analytic

import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.AnalyticLogger
import javax.inject.Inject

/** The item screen's page view, its add-to-cart taps and the adds that failed. */
class MenuItemAnalyticLogger @Inject constructor(
    sink: AnalyticEventSink,
) : AnalyticLogger("Item screen views and add-to-cart taps", sink) {

    fun viewPage(storeId: String?, itemId: String, attributes: Map<String, String>) {
        // The ids are added on the right, so they replace any "store_id" or "item_id" already in
        // attributes. A null store id is sent as empty.
        logPageView("MenuItem", attributes + ids(storeId, itemId))
    }

    fun tapAddToCart(storeId: String?, itemId: String, attributes: Map<String, String>) {
        logClick("MenuItemAddToCart", attributes + ids(storeId, itemId))
    }

    fun tapAddToCartFailed(storeId: String, message: String?) {
        logError("MenuItemAddToCartFailed", mapOf("store_id" to storeId, "message" to message.orEmpty()))
    }

    private fun ids(storeId: String?, itemId: String) = mapOf("store_id" to storeId.orEmpty(), "item_id" to itemId)
}
