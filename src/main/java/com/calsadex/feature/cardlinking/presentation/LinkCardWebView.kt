/*
 * Shows the card-linking web page in a Compose screen and sends the page's navigation and script
 * callbacks back to the view model. LinkCardWebViewContent collects the view model's UI state with
 * lifecycle awareness and starts initialization once. It then passes the URL and view-model method
 * references to LinkCardWebViewScreen. That screen installs a WebViewClient whose URL-loading
 * decisions go to shouldHandleInterception, and exposes a JavaScript bridge named "appInterface"
 * that is removed when the view is released.
 */
package com.calsadex.feature.cardlinking.presentation

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.fullstory.FS
import com.calsadex.lib.ui.component.StorefrontWebView

/**
 * Composable for the LinkCardWebView screen.
 *
 * @param viewModel The view model for the Link Card Webview screen.
 */
@Composable
fun LinkCardWebViewContent(viewModel: LinkCardWebViewModel) {
    val viewState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keying on Unit runs initializeState once when this composable enters composition, not again
    // on recompositions caused by new state.
    LaunchedEffect(Unit) {
        viewModel.initializeState()
    }
    viewState.let { state ->
        LinkCardWebViewScreen(
            url = state.url,
            shouldHandleInterception = viewModel::shouldHandleInterception,
            onBackToPreviousPage = viewModel::backToPreviousPageCallback,
            onCardLinkingComplete = viewModel::cardLinkingCompleteCallback,
            onCriticalError = viewModel::criticalErrorCallback
        )
    }
}

@Composable
private fun LinkCardWebViewScreen(
    url: String,
    shouldHandleInterception: (request: WebResourceRequest) -> Boolean,
    onBackToPreviousPage: () -> Unit,
    onCardLinkingComplete: (String) -> Unit,
    onCriticalError: (String) -> Unit,
) {
    // Status-bar and IME padding keep the page below the status bar and above the soft keyboard
    // while fields are edited.
    val modifier =
        Modifier
            .statusBarsPadding()
            .imePadding()
            .testTag("LinkCardWebView")
    // The same "appInterface" name is used to add and to remove the bridge, so release detaches
    // exactly the object added in onCreate.
    StorefrontWebView(
        url = url,
        modifier = modifier,
        userAgentSuffix = "androidStorefrontMobileApp",
        onCreate = { webView ->
            FS.setWebViewClient(
                webView,
                object : WebViewClient() {
                    // Returning true stops the WebView from loading the request itself, so the
                    // view model decides which navigations the page keeps.
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                        shouldHandleInterception(request)
                }
            )
            webView.addJavascriptInterface(
                LinkCardJavascriptInterface(onBackToPreviousPage, onCardLinkingComplete, onCriticalError),
                "appInterface"
            )
        },
        onRelease = {
            it.removeJavascriptInterface("appInterface")
        }
    )
}

/**
 * Both previews render with an empty URL and no-op callbacks.
 */
@Composable
@PreviewMultiScreen
fun CheckoutWebViewPreview() {
    LinkCardWebViewScreen(
        url = "",
        shouldHandleInterception = { false },
        onBackToPreviousPage = { },
        onCardLinkingComplete = { },
        onCriticalError = { }
    )
}

@Composable
@PreviewMultiScreen
fun CheckoutWebViewErrorPreview() {
    LinkCardWebViewScreen(
        url = "",
        shouldHandleInterception = { false },
        onBackToPreviousPage = { },
        onCardLinkingComplete = { },
        onCriticalError = { }
    )
}
