package com.calsadex.feature.loginwebview.presentation

import android.webkit.JavascriptInterface

/**
 * The `appInterface` bridge of the login pages. The method names are the ones the pages' scripts
 * call, so they must not change without the pages.
 */
class AuthJavascriptInterface(
    private val sessionIdCallback: (String) -> Unit,
    private val webViewErrorCallback: (String) -> Unit,
    private val switchBackToPreviousPageCallback: () -> Unit,
    private val logFirebaseAnalyticsCallback: (String) -> Unit,
) {
    /** The page signed the user in and hands over the consumer session id. */
    @JavascriptInterface
    fun onSessionId(sessionId: String) = sessionIdCallback(sessionId)

    /** The page failed; [error] is a JSON `{"code", "message"}`. */
    @JavascriptInterface
    fun onWebError(error: String) = webViewErrorCallback(error)

    @JavascriptInterface
    fun onBack() = switchBackToPreviousPageCallback()

    @JavascriptInterface
    fun onAnalyticsEvent(data: String) = logFirebaseAnalyticsCallback(data)
}
