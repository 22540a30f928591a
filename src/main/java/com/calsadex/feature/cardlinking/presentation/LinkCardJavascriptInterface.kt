package com.calsadex.feature.cardlinking.presentation

import android.webkit.JavascriptInterface

/**
 * The `appInterface` bridge of the card-linking page. The method names are the ones the page's
 * script calls.
 */
class LinkCardJavascriptInterface(
    private val backCallback: () -> Unit,
    private val onComplete: (String) -> Unit,
    private val onCriticalError: (String) -> Unit,
) {
    /** The page linked a card and hands over its last four digits. */
    @JavascriptInterface
    fun onCardLinked(last4: String) = onComplete(last4)

    /** The page failed; [error] is a JSON `{"code", "message"}`. */
    @JavascriptInterface
    fun onWebError(error: String) = onCriticalError(error)

    @JavascriptInterface
    fun onBack() = backCallback()
}
