package com.brarilio.calsadex.features.order.presentation

import android.webkit.JavascriptInterface

/** The bridge the order tracker page calls as `window.appInterface`. */
class OrderStatusJavascriptInterface(
    private val exitTrackingCallback: () -> Unit,
    private val criticalErrorCallback: (String) -> Unit,
) {
    @JavascriptInterface
    fun exitTracking() = exitTrackingCallback()

    @JavascriptInterface
    fun onWebError(type: String) = criticalErrorCallback(type)
}
