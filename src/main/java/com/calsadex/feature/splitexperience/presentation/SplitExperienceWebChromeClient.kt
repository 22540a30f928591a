package com.calsadex.feature.splitexperience.presentation

import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

/** Shows the page's `alert` and `confirm` as Android dialogs; without it the web view drops them. */
class SplitExperienceWebChromeClient : WebChromeClient() {

    override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
        view.context.showJsDialog(message = message, isConfirm = false, result = result)
        return true
    }

    override fun onJsConfirm(view: WebView, url: String?, message: String?, result: JsResult): Boolean {
        view.context.showJsDialog(message = message, isConfirm = true, result = result)
        return true
    }
}
