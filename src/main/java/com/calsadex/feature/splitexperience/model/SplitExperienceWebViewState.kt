package com.calsadex.feature.splitexperience.model

import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.fullstory.FS
import java.net.URI

/**
 * Per-tab controller for a Split Experience split-screen WebView. Owns the [WebView]
 * instance so it survives recomposition and can be reloaded, dismissed, or driven
 * (JavaScript injection, back navigation).
 */
class SplitExperienceWebViewState(
    val tab: SplitExperienceTab,
    val url: String,
) {
    /**
     * Internal webview accessor (used for reload, back nav, and host lifecycle
     * pause/resume). Private so the public API doesn't leak it — code inside this module
     * that needs an Android `WebView` calls the internal helpers below.
     */
    private var webViewRef: WebView? = null

    /** True when the split-screen surface for this slot is shown. */
    var isVisible: Boolean by mutableStateOf(false)

    /** Current load state of the WebView. */
    var loadState: SplitExperienceWebViewLoadState by mutableStateOf(SplitExperienceWebViewLoadState.Idle)

    /**
     * Makes the split-screen visible. If the page was never loaded, this is when loading
     * begins (a WebView cannot render until it reaches the composition).
     */
    fun show() {
        isVisible = true
        // Loading starts only from Idle, so showing again never resets a page that is loading,
        // finished or failed.
        if (loadState is SplitExperienceWebViewLoadState.Idle) {
            loadState = SplitExperienceWebViewLoadState.Loading(hostOf(url))
        }
    }

    /** Hides the split-screen without tearing down the WebView. */
    fun dismiss() {
        isVisible = false
    }

    /** Reloads the backing WebView from the configured URL. */
    fun reload() {
        // The state moves to Loading even with no WebView attached. The URL is then loaded when
        // the view is first composed with no URL.
        loadState = SplitExperienceWebViewLoadState.Loading(hostOf(url))
        webViewRef?.let { webView ->
            FS.trackWebView(webView)
            webView.loadUrl(url)
        }
    }

    internal fun attachWebView(webView: WebView) {
        webViewRef = webView
    }

    internal fun detachWebView() {
        webViewRef = null
    }

    /** Returns the attached WebView instance so tab switches can reparent it. */
    internal fun currentWebView(): WebView? = webViewRef

    /** URL currently visible in this WebView, or null when not attached. */
    fun currentUrl(): String? = webViewRef?.url

    /** Evaluates JavaScript in this WebView context. Safe no-op before attachment. */
    fun evaluateJavaScript(script: String) {
        webViewRef?.evaluateJavascript(script, null)
    }

    /** Returns true and navigates back inside the WebView history when possible. */
    fun goBackIfPossible(): Boolean {
        // Returns false when detached, so the caller falls back to its own back handling.
        val webView = webViewRef ?: return false
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            false
        }
    }

    /**
     * Reloads whatever page is current, unlike reload(), which returns to the configured url. It
     * also leaves loadState untouched.
     */
    internal fun rawReload() {
        webViewRef?.reload()
    }

    /** Marks the page load as finished unless an error has already been recorded. */
    internal fun markLoadFinished(host: String?) {
        // Error sticks through later finish callbacks. Within this class, only reload() moves the
        // state out of Error.
        if (loadState !is SplitExperienceWebViewLoadState.Error) {
            loadState = SplitExperienceWebViewLoadState.Finished(host)
        }
    }

    /**
     * Called from the host activity's lifecycle when the surface is paused/resumed.
     */
    internal fun onHostPause() {
        webViewRef?.onPause()
    }

    internal fun onHostResume() {
        webViewRef?.onResume()
    }

    /**
     * Destroys the underlying WebView and detaches it.
     */
    internal fun onHostDestroy() {
        // The view is taken out of its parent before destroy(). The reference is cleared even when
        // nothing was attached.
        webViewRef?.let { webView ->
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
        webViewRef = null
    }

    private fun hostOf(url: String): String? = runCatching { URI(url).host }.getOrNull()
}
