/*
 * Implements the analytics logger on top of the Singular SDK's static API, so the SDK holds the
 * state rather than this singleton. initialize() must run before the other calls. It reads the SDK
 * key and secret from string resources, starts the SDK with the application context and then sets
 * the business_id property. The id setters add or remove global properties and catch and log their
 * failures. The event methods build a JSONObject of attributes and send a named event without
 * catching errors.
 */
package com.brarilio.calsadex.analytics

import android.content.Context
import com.brarilio.calsadex.R
import com.singular.sdk.Singular
import com.singular.sdk.SingularConfig
import com.calsadex.lib.analytic.core.SingularAnalyticLogger
import com.calsadex.lib.common.AppConfigDetailProvider
import com.calsadex.lib.common.StringResourcesProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject
import timber.log.Timber

@Singleton
class SingularAnalyticLoggerImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val stringResourcesProvider: StringResourcesProvider,
    private val appConfigDetailProvider: AppConfigDetailProvider
) : SingularAnalyticLogger {

    override fun initialize() {
        val sdkKey = stringResourcesProvider.getString(R.string.singular_sdk_key)
        val sdkSecret = stringResourcesProvider.getString(R.string.singular_sdk_secret)
        val config = SingularConfig(sdkKey, sdkSecret)
        Singular.init(context, config)

        // This comes after Singular.init, and a failure inside it is logged without undoing the
        // initialization.
        setConstantGlobalProperties()
    }

    override fun setConstantGlobalProperties() {
        try {
            // Any exception from reading the config or from the SDK is caught below, so a missing
            // integration detail leaves business_id unset instead of making initialize() fail.
            val integrationId = appConfigDetailProvider.get().integrationDetail.id
            // The trailing true asks Singular to overwrite any value already stored under this
            // key.
            Singular.setGlobalProperty("business_id", integrationId, true)
            Timber.d("Singular global properties set business_id: $integrationId")
        } catch (e: Exception) {
            Timber.e(e, "Failed to set Singular global properties")
        }
    }

    override fun setConsumerId(consumerId: String) {
        try {
            // An empty id clears the property: setConsumerId("") unsets consumer_id, so later
            // events no longer carry it.
            if (consumerId.isNotEmpty()) {
                Singular.setGlobalProperty("consumer_id", consumerId, true)
                Timber.d("Singular consumer_id updated: $consumerId")
            } else {
                Singular.unsetGlobalProperty("consumer_id")
                Timber.d("Singular consumer_id removed")
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to update Singular user global properties")
        }
    }

    override fun setStoreId(storeId: String) {
        try {
            // Follows the same rule as consumer_id: a blank store id removes store_id, and a
            // failure is logged, not thrown.
            if (storeId.isNotEmpty()) {
                Singular.setGlobalProperty("store_id", storeId, true)
            } else {
                Singular.unsetGlobalProperty("store_id")
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to set Singular store_id")
        }
    }

    override fun logLogin() {
        // This call has no try block, so any SDK exception reaches the caller.
        Singular.event("login")
    }

    override fun logViewItem(currency: String, itemId: String, price: Double, itemName: String) {
        val properties = JSONObject().apply {
            put("currency", currency)
            put("item_id", itemId)
            // org.json rejects a NaN or infinite price with a JSONException, which is not caught
            // here and reaches the caller.
            put("price", price)
            put("item_name", itemName)
        }

        // Under ReleaseTree, debug lines like this one are filtered out before they reach any
        // service.
        Timber.d("Logging Singular event: view_item with attributes: $properties")
        Singular.eventJSON("view_item", properties)
    }

    override fun logAddToCart(itemName: String, currency: String, price: Double, itemId: String) {
        val properties = JSONObject().apply {
            put("item_name", itemName)
            put("currency", currency)
            put("price", price)
            put("item_id", itemId)
        }
        Timber.d("Logging Singular event: add_to_cart with attributes: $properties")
        Singular.eventJSON("add_to_cart", properties)
    }

    override fun logCheckoutWebviewLoad(url: String, orderSessionId: String) {
        val properties = JSONObject().apply {
            put("url", url)
            put("order_session_id", orderSessionId)
        }
        Timber.d("Logging Singular event: checkout_webview_load with attributes: $properties")
        Singular.eventJSON("checkout_webview_load", properties)
    }

    /**
     * Null ids are left out of the object rather than written as null, so with both null an empty
     * {} is sent.
     */
    override fun logOrderConfirmed(orderUuid: String?, cartId: String?) {
        val properties = JSONObject().apply {
            orderUuid?.let { put("order_uuid", it) }
            cartId?.let { put("cart_id", it) }
        }
        Timber.d("Logging Singular event: order_confirmed with attributes: $properties")
        Singular.eventJSON("order_confirmed", properties)
    }
}
