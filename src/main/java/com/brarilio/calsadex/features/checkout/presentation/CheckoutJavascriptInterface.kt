package com.brarilio.calsadex.features.checkout.presentation

import android.webkit.JavascriptInterface

/**
 * The bridge the checkout page calls as `window.appInterface`. WebView calls these on a
 * background thread; the callbacks only hand the call to the view model.
 */
class CheckoutJavascriptInterface(
    private val exitConfirmationCallback: (String) -> Unit,
    private val exitTrackingCallback: () -> Unit,
    private val backToOrderCartCallback: () -> Unit,
    private val orderConfirmedCallback: (String) -> Unit,
    private val criticalErrorCallback: (String) -> Unit,
    private val checkoutPageLoadedCallback: () -> Unit,
    private val logAnalyticsEventCallback: (String) -> Unit,
) {
    /** The page leaves checkout for [exitUrl] (a page outside the app). */
    @JavascriptInterface
    fun exitConfirmation(exitUrl: String) = exitConfirmationCallback(exitUrl)

    @JavascriptInterface
    fun exitTracking() = exitTrackingCallback()

    @JavascriptInterface
    fun backToOrderCart() = backToOrderCartCallback()

    /** The order was placed; [orderId] names it for the tracker. */
    @JavascriptInterface
    fun onOrderPlaced(orderId: String) = orderConfirmedCallback(orderId)

    @JavascriptInterface
    fun onWebError(type: String) = criticalErrorCallback(type)

    @JavascriptInterface
    fun checkoutPageLoaded() = checkoutPageLoadedCallback()

    @JavascriptInterface
    fun logAnalyticsEvent(payload: String) = logAnalyticsEventCallback(payload)
}
