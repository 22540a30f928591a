/*
 * Shows an order status page inside a web view driven by a view model. The content composable
 * collects the UI state, starts initialization once, handles any pending external link action, and
 * passes the URL, user agent suffix and view model callbacks to the screen. The screen hosts a
 * StorefrontWebView whose onCreate installs a page client through FS and attaches a JavaScript
 * bridge, while onRelease removes that bridge. Finished page loads report their URL, and each
 * navigation request is first offered to processExternalUrl.
 */
package com.brarilio.calsadex.features.order.presentation

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.FS
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.component.HandleExternalLinkAction
import com.calsadex.lib.ui.component.StorefrontWebView

@Composable
fun OrderStatusPageWebViewContent(viewModel: OrderStatusPageViewModel) {

    // State collection follows the lifecycle, so updates stop while the screen is below the
    // started state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, initialization runs once when this enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.initializeState()
    }

    HandleExternalLinkAction(
        uiState.pendingExternalAction,
        viewModel::onExternalActionHandled
    )

    OrderStatusPageWebViewScreen(
        uiState.url,
        uiState.additionalUserAgent,
        viewModel::onExitTrackingClick,
        viewModel::onCriticalError,
        viewModel::onPageLoaded,
        viewModel::processExternalUrl,
    )
}

/**
 * With the default processExternalUrl returning false, every navigation stays inside the web view,
 * and the default onPageLoaded ignores finished loads.
 */
@Composable
fun OrderStatusPageWebViewScreen(
    url: String,
    additionalUserAgent: String,
    exitTrackingCallback: () -> Unit,
    criticalErrorCallback: (type: String) -> Unit,
    onPageLoaded: (url: String) -> Unit = {},
    processExternalUrl: (url: String) -> Boolean = { false },
) {
    // Status bar padding keeps the page below the system status bar while the background fills
    // behind it.
    Box(
        modifier = Modifier
            .background(PrismTheme.colors.usageColorBackgroundSubduedDefault)
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The onCreate lambda is remembered against the four callbacks, so a new setup lambda is
        // built only when one of them changes.
        StorefrontWebView(
            url = url,
            modifier = Modifier.testTag("OrderStatusPageWebView"),
            userAgentSuffix = additionalUserAgent,
            onCreate = remember(
                exitTrackingCallback,
                criticalErrorCallback,
                onPageLoaded,
                processExternalUrl,
            ) {
                { webView ->
                    FS.setWebViewClient(
                        webView,
                        object : WebViewClient() {
                            override fun onPageFinished(view: WebView?, url: String?) {
                                super.onPageFinished(view, url)
                                // A null URL is dropped, so onPageLoaded only ever receives a real
                                // string.
                                url?.let(onPageLoaded)
                            }

                            // Returning true stops the web view from loading the request; a null
                            // request or URL gives false, so the page loads normally.
                            override fun shouldOverrideUrlLoading(
                                view: WebView?,
                                request: WebResourceRequest?,
                            ): Boolean = request?.url?.toString()?.let(processExternalUrl) ?: false
                        }
                    )
                    // The page's JavaScript reaches this object under the name "appInterface",
                    // which must match the name removed in onRelease.
                    webView.addJavascriptInterface(
                        OrderStatusJavascriptInterface(
                            exitTrackingCallback,
                            criticalErrorCallback
                        ),
                        "appInterface"
                    )
                }
            },
            onRelease = {
                it.removeJavascriptInterface("appInterface")
            },
        )
    }
}

/**
 * Omitting onPageLoaded and processExternalUrl makes the preview use their defaults.
 */
@Preview("OrderStatusPage Webview Test")
@Composable
fun OrderStatusPageWebViewPreview() {
    PreviewWrapper {
        OrderStatusPageWebViewScreen(
            "https://httpbin.org/ip",
            additionalUserAgent = "",
            exitTrackingCallback = { },
            criticalErrorCallback = {},
        )
    }
}
