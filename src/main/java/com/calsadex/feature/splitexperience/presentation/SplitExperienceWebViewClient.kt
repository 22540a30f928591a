package com.calsadex.feature.splitexperience.presentation

import android.net.Uri
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.calsadex.feature.splitexperience.model.SplitExperienceWebViewLoadState
import com.calsadex.feature.splitexperience.model.SplitExperienceWebViewState
import timber.log.Timber

/**
 * Keeps the tab's load state in step with the page: finished loads, and failures of the page
 * itself. Failures of a page's images or scripts leave the page shown.
 */
class SplitExperienceWebViewClient(
    private val state: SplitExperienceWebViewState,
    private val onPageFinished: (host: String?) -> Unit,
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        val host = url?.let { Uri.parse(it).host }
        state.markLoadFinished(host)
        onPageFinished(host)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError?) {
        if (request.isForMainFrame) {
            Timber.w("[SplitExp] ${state.tab} failed to load: ${error?.description}")
            state.loadState = SplitExperienceWebViewLoadState.Error(request.url.host, SplitExperienceWebViewLoadState.Reason.CONNECTION)
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse?) {
        if (request.isForMainFrame) {
            Timber.w("[SplitExp] ${state.tab} answered HTTP ${errorResponse?.statusCode}")
            state.loadState = SplitExperienceWebViewLoadState.Error(request.url.host, SplitExperienceWebViewLoadState.Reason.HTTP)
        }
    }

    /**
     * The renderer died, which leaves this web view unusable: it is destroyed, and the error panel's
     * retry builds a new one.
     */
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        Timber.w("[SplitExp] ${state.tab} renderer gone, crashed=${detail?.didCrash()}")
        state.loadState = SplitExperienceWebViewLoadState.Error(null, SplitExperienceWebViewLoadState.Reason.TERMINATED)
        state.onHostDestroy()
        return true
    }
}
