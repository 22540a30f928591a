/*
 * Hosts a login web page in a WebView and connects it to a view model. LoginWebViewContent
 * collects the view model's UI state, starts initialization once, and passes state values and
 * view-model method references to LoginWebViewScreen, which holds no state of its own. The screen
 * installs a WebViewClient that sends navigation decisions and page-finished events back through
 * those callbacks. It also exposes an AuthJavascriptInterface as "appInterface" so page scripts
 * can report session ids, errors, back navigation and analytics events. The error sheets and an
 * optional Done button around the WebView are drawn from the same state.
 */
package com.calsadex.feature.loginwebview.presentation

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.FS
import com.calsadex.feature.loginwebview.model.ErrorType
import com.calsadex.lib.i18n.R
import com.calsadex.lib.ui.component.GeneralErrorBottomSheet
import com.calsadex.lib.ui.component.RetryableErrorBottomSheet
import com.calsadex.lib.ui.component.StorefrontWebView
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel

/**
 * Injected after matching pages finish loading. It hides the element with id overlay only when
 * that element contains a .gdprBackgound child, then calls the page's own closeBanner function. If
 * there is no overlay element, the script does nothing.
 */
private const val jsToHideCookieBanner = """
    var overlay = document.getElementById('overlay');
    if (overlay != null) {
        var hasGdpr = overlay.querySelector('.gdprBackgound') !== null;
        if (hasGdpr) {
            overlay.style.display = 'none';
        
            // Also call closeBanner directly.
            closeBanner();
        }
    }
"""

/**
 * Checked by substring against the full finished URL, so any URL whose text contains one of these
 * entries gets the cookie script, including subdomains.
 */
internal val domainsToHideCookieOverlay = listOf(
    "myguestaccount.com",
    "jalvivio.com"
)

/**
 * Every callback is passed as a method reference, so the screen never holds the view model itself.
 */
@Composable
fun LoginWebViewContent(viewModel: LoginWebViewModel) {
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest state
    // when the screen becomes visible again.
    val viewState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so initializeState runs once when this composable enters composition and not
    // on recomposition.
    LaunchedEffect(Unit) {
        viewModel.initializeState()
    }

    LoginWebViewScreen(
        url = viewState.loginUrl,
        shouldHandleInterception = viewModel::shouldHandleInterception,
        additionalUserAgent = viewState.additionalUserAgent,
        onClickDone = viewModel::onClickDone,
        error = viewState.error,
        onClickRetry = viewModel::onClickRetry,
        sessionCallback = viewModel::onJSSetSessionIdCallback,
        webViewErrorCallback = viewModel::setCriticalError,
        backToPreviousPageCallback = viewModel::backToPreviousPage,
        shouldShowDoneButtonInWebView = viewState.shouldShowDoneButtonInWebView,
        retryableErrorBottomSheetUiModel = viewState.retryableErrorBottomSheetUiModel,
        onInspectHtmlContent = viewModel::inspectHtmlContentForErrors,
        logFirebaseAnalyticsEvent = viewModel::onJsLogAnalyticsEventCallback,
        onPageLoadedCallback = viewModel::onPageLoaded,
    )
}

@Composable
fun LoginWebViewScreen(
    url: String,
    shouldHandleInterception: (String) -> Boolean,
    additionalUserAgent: String,
    onClickDone: () -> Unit,
    error: ErrorType,
    onClickRetry: () -> Unit,
    sessionCallback: (String) -> Unit,
    webViewErrorCallback: (String) -> Unit,
    backToPreviousPageCallback: () -> Unit,
    shouldShowDoneButtonInWebView: Boolean,
    retryableErrorBottomSheetUiModel: RetryableErrorBottomSheetUiModel,
    onInspectHtmlContent: (String, String) -> Unit,
    logFirebaseAnalyticsEvent: (String) -> Unit,
    onPageLoadedCallback: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .background(PrismTheme.colors.usageColorBackgroundSubduedDefault)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // When false, the WebView starts directly under the status bar padding.
        if (shouldShowDoneButtonInWebView) {
            BrandButton(
                onClick = onClickDone,
                text = stringResource(R.string.done),
                modifier = Modifier.testTag("DoneButton"),
                style = ButtonStyle.FlatSecondary,
            )
        }

        // onCreate configures each new WebView instance. The interface is registered under
        // "appInterface" and onRelease removes it by that same name, so the two strings must stay
        // equal.
        StorefrontWebView(
            url = url,
            modifier = Modifier
                .imePadding()
                .testTag("SpendGoLoginWebView"),
            userAgentSuffix = additionalUserAgent,
            onCreate = {
                FS.setWebViewClient(
                    it,
                    object : WebViewClient() {
                        // Returning true stops the WebView from loading the URL and leaves it to
                        // the view model; returning false lets the WebView load it normally.
                        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                            return shouldHandleInterception(request.url.toString())
                        }

                        // Runs for each finished page: first the cookie script for matching
                        // domains, then the HTML dump for error inspection, then the load
                        // notification.
                        override fun onPageFinished(view: WebView, url: String) {
                            super.onPageFinished(view, url)
                            // Some login providers show a cookie overlay that blocks the form
                            if (domainsToHideCookieOverlay.any { domain -> url.contains(domain) }) {
                                view.evaluateJavascript(jsToHideCookieBanner, null)
                            }
                            // The callback receives the result JSON-encoded, so the HTML arrives
                            // quoted and escaped rather than as raw markup. It is paired with the
                            // URL it came from.
                            view.evaluateJavascript("document.documentElement.outerHTML") { html ->
                                onInspectHtmlContent(url, html)
                            }
                            // evaluateJavascript reports its result asynchronously, so this call
                            // can run before onInspectHtmlContent receives the HTML.
                            onPageLoadedCallback(url)
                        }
                    }
                )
                it.addJavascriptInterface(
                    AuthJavascriptInterface(
                        sessionIdCallback = sessionCallback,
                        webViewErrorCallback = webViewErrorCallback,
                        switchBackToPreviousPageCallback = backToPreviousPageCallback,
                        logFirebaseAnalyticsCallback = logFirebaseAnalyticsEvent,
                    ),
                    "appInterface"
                )
            },
            onRelease = {
                it.removeJavascriptInterface("appInterface")
            },
        )

        // Always composed; whether it appears is decided by retryableErrorBottomSheetUiModel. Done
        // here ends the flow the same way as the top button.
        RetryableErrorBottomSheet(
            onClickRetry = onClickRetry,
            onClickDone = onClickDone,
            retryableErrorBottomSheetUiModel = retryableErrorBottomSheetUiModel,
        )

        // Only GeneralError shows this sheet. Dismissing it and pressing its button both call
        // onClickDone, so this error offers no retry.
        if (error is ErrorType.GeneralError) {
            GeneralErrorBottomSheet(
                errorTitle = stringResource(R.string.something_went_wrong),
                errorMessage = error.errorMessage,
                onDismissRequest = onClickDone,
                onRetryClick = onClickDone,
                buttonText = stringResource(R.string.done),
                additionalErrorInfo = error.additionalErrorInfo,
            )
        }
    }
}

/**
 * Renders the screen with an empty URL, no error, the Done button shown and callbacks that do
 * nothing, so no view model is needed.
 */
@Composable
fun SpendGoLoginWebViewPreview() {
    LoginWebViewScreen(
        url = "",
        shouldHandleInterception = { _ -> false },
        additionalUserAgent = "",
        onClickDone = {},
        error = ErrorType.NoError,
        onClickRetry = {},
        sessionCallback = {},
        webViewErrorCallback = {},
        backToPreviousPageCallback = {},
        shouldShowDoneButtonInWebView = true,
        retryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel(),
        onInspectHtmlContent = { _, _ -> },
        logFirebaseAnalyticsEvent = {},
        onPageLoadedCallback = {},
    )
}
