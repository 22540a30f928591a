/*
 * Turns each GA e-commerce event into one analytics event and hands it to a sink. Each event is a
 * subclass of the sealed event type and carries a fixed GA name and a flat string map of
 * parameters, built by the private helpers at the end of the file. Calling the use case wraps that
 * name and map as a custom event, and the sink delivers it. No state is kept between calls.
 */
package com.calsadex.domain.usecase

import com.calsadex.domain.model.firebaseAnalytics.FirebaseAnalyticsMenuItem
import com.calsadex.lib.analytic.core.AnalyticEvent
import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.AnalyticEventType
import com.calsadex.lib.analytic.core.LogAnalyticEventSink
import javax.inject.Inject

/**
 * Sends the Google Analytics e-commerce events. No analytics SDK is served, so they go to the
 * app's analytics outlets with the GA event names and parameters, where runs can read them.
 */
class FirebaseAnalyticsUseCase internal constructor(
    private val sink: AnalyticEventSink,
) {

    /**
     * The injected constructor always uses the logging sink; only the internal constructor accepts
     * another one.
     */
    @Inject
    constructor() : this(LogAnalyticEventSink)

    operator fun invoke(gaEvent: CheckersGAEvent) {
        // The event type is always Custom, and the name and parameters are passed on unchanged.
        sink.send(AnalyticEvent(AnalyticEventType.Custom, gaEvent.name, gaEvent.parameters))
    }

    /** The GA events the app sends, named as GA's recommended events are. */
    sealed class CheckersGAEvent(
        val name: String,
        val parameters: Map<String, String> = emptyMap(),
    ) {
        data object AppOpen : CheckersGAEvent("app_open")

        data class ViewItem(val item: FirebaseAnalyticsMenuItem) : CheckersGAEvent("view_item", item.toParameters())

        data class AddToCart(val item: FirebaseAnalyticsMenuItem) : CheckersGAEvent("add_to_cart", item.toParameters())

        data class SelectItem(val menuItem: FirebaseAnalyticsMenuItem) :
            CheckersGAEvent("select_item", menuItem.toParameters())

        /**
         * All four list events use the same GA name and are told apart only by item_list_id; the
         * featured and reorder lists pass no category, so they carry no item_list_name.
         */
        data class ViewCondensedMenuItemList(val categoryName: String, val items: List<FirebaseAnalyticsMenuItem>) :
            CheckersGAEvent("view_item_list", items.toListParameters("condensed_menu", categoryName))

        data class ViewRegularItemList(val categoryName: String, val items: List<FirebaseAnalyticsMenuItem>) :
            CheckersGAEvent("view_item_list", items.toListParameters("menu", categoryName))

        data class ViewFeaturedItemList(val items: List<FirebaseAnalyticsMenuItem>) :
            CheckersGAEvent("view_item_list", items.toListParameters("featured_items", null))

        data class ViewReorderItemList(val items: List<FirebaseAnalyticsMenuItem>) :
            CheckersGAEvent("view_item_list", items.toListParameters("reorder_items", null))

        data class StorePageView(val storeId: String) : CheckersGAEvent("store_page_view", mapOf("store_id" to storeId))

        data class OrderStart(val fulfillmentMethod: String, val storeId: String, val merchantName: String) :
            CheckersGAEvent(
                "order_start",
                mapOf("fulfillment_method" to fulfillmentMethod, "store_id" to storeId, "merchant_name" to merchantName),
            )
    }
}

/**
 * Only the id and name are always present; a null optional field is left out rather than sent
 * empty.
 */
private fun FirebaseAnalyticsMenuItem.toParameters(): Map<String, String> = buildMap {
    put("item_id", itemId)
    put("item_name", itemName)
    itemCategory?.let { put("item_category", it) }
    price?.let { put("price", it.toString()) }
    currency?.let { put("currency", it) }
    displayPrice?.let { put("display_price", it) }
}

private fun List<FirebaseAnalyticsMenuItem>.toListParameters(listId: String, categoryName: String?): Map<String, String> =
    buildMap {
        put("item_list_id", listId)
        categoryName?.let { put("item_list_name", it) }
        // Only the ids are sent, joined by commas, so ids "a" and "b" give "a,b" and an empty list
        // gives an empty string.
        put("items", joinToString(",") { it.itemId })
    }
