/*
 * Builds named CRM events through companion factories and sends each one to the analytics sink as
 * a custom event. The injected constructor fixes the sink to LogAnalyticEventSink, while the
 * internal one lets another sink be passed in. The three item events share one attribute builder,
 * so they carry the same keys.
 */
package com.calsadex.domain.usecase

import com.calsadex.lib.analytic.core.AnalyticEvent
import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.AnalyticEventType
import com.calsadex.lib.analytic.core.LogAnalyticEventSink
import javax.inject.Inject

/**
 * Sends the CRM events the merchant's mParticle workspace expects. mParticle's SDK is not in the
 * app, so the events go to the app's analytics outlets under the same names and attributes.
 */
class MParticleAnalyticsUseCase internal constructor(
    private val sink: AnalyticEventSink,
) {

    @Inject
    constructor() : this(LogAnalyticEventSink)

    operator fun invoke(event: MParticleCrmEvent) {
        // The name gains a prefix, so storePageView goes out as "mparticle_store_page_view" with
        // one attribute, store_id.
        sink.send(AnalyticEvent(AnalyticEventType.Custom, "mparticle_${event.name}", event.attributes))
    }

    /**
     * The private constructor leaves the companion factories as the only way to build an event, so
     * names and keys come from one place.
     */
    class MParticleCrmEvent private constructor(
        val name: String,
        val attributes: Map<String, String>,
    ) {
        companion object {
            fun storePageView(storeId: String) = MParticleCrmEvent("store_page_view", mapOf("store_id" to storeId))

            fun menuItemView(itemId: String, name: String, price: Double, currency: String) =
                MParticleCrmEvent("menu_item_view", itemAttributes(itemId, name, price, currency, null))

            fun viewDetail(itemId: String, name: String, price: Double, currency: String, chainItemId: String?) =
                MParticleCrmEvent("view_detail", itemAttributes(itemId, name, price, currency, chainItemId))

            fun addToCart(itemId: String, itemName: String, itemPrice: Double, itemCurrency: String, chainItemId: String?) =
                MParticleCrmEvent("add_to_cart", itemAttributes(itemId, itemName, itemPrice, itemCurrency, chainItemId))

            private fun itemAttributes(
                itemId: String,
                name: String,
                price: Double,
                currency: String,
                chainItemId: String?,
            ): Map<String, String> = buildMap {
                put("item_id", itemId)
                put("item_name", name)
                // The price is sent as the Double's text, so 4.5 becomes "4.5".
                put("price", price.toString())
                put("currency", currency)
                // When null, chain_item_id is left out rather than sent empty; menuItemView always
                // passes null.
                chainItemId?.let { put("chain_item_id", it) }
            }
        }
    }
}
