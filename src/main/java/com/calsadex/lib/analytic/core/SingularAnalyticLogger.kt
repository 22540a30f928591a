package com.calsadex.lib.analytic.core

/**
 * The attribution events the app reports to Singular. Each flavour supplies its implementation
 * (the sample diner's is `SingularAnalyticLoggerImpl`), because SDK keys and global properties
 * differ per brand.
 */
interface SingularAnalyticLogger {
    /** Starts the SDK and sets the properties that never change during a run. */
    fun initialize()

    fun setConstantGlobalProperties()

    /** An empty [consumerId] removes the property (a signed-out user). */
    fun setConsumerId(consumerId: String)

    /** An empty [storeId] removes the property. */
    fun setStoreId(storeId: String)

    fun logLogin()

    fun logViewItem(currency: String, itemId: String, price: Double, itemName: String)

    fun logAddToCart(contentName: String, currency: String, price: Double, contentId: String)

    fun logCheckoutWebviewLoad(url: String, orderSessionId: String)

    fun logOrderConfirmed(orderUuid: String?, cartId: String?)
}
