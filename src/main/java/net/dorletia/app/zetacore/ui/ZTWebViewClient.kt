/*
 * Keeps link navigation inside the same WebView. When a view is present, the URL is logged,
 * tracked and loaded there, and true suppresses the default handling. With no view it returns
 * false.
 */
package net.dorletia.app.zetacore.ui

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.fullstory.FS
import net.dorletia.app.zetacore.logger.ZTLogger

class ZTWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        view?.let {
            ZTLogger.log(message = "URL Redirection:${request?.url}")
            val url: String = "${request?.url}"
            FS.trackWebView(view)
            it.loadUrl(url)
            return true
        }
        return false
    }
}
