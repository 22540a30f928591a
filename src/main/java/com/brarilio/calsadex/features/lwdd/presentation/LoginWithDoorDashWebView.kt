/*
 * Shows a login web page in Compose and sends everything the page does back to a view model.
 * LoginWithDDWebViewContent collects the view model's UI state, starts initialization once, and
 * passes state fields and method references down to LwDDLoginWebViewScreen, which holds no state
 * of its own. The screen connects the web view in two ways: a WebViewClient for navigation
 * interception and page-finished events, and a JavaScript bridge object that carries the session,
 * error, back-navigation and analytics callbacks. Error UI follows only the passed-in state: a
 * retryable bottom sheet is always composed, and a general error sheet appears when the error is a
 * GeneralError.
 */
package com.brarilio.calsadex.features.lwdd.presentation

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.lwdd.model.ErrorType
import com.fullstory.FS
import com.jalvivio.client.android.app.checkersandrallys.R
import com.calsadex.feature.loginwebview.presentation.AuthJavascriptInterface
import com.calsadex.lib.ui.component.GeneralErrorBottomSheet
import com.calsadex.lib.ui.component.RetryableErrorBottomSheet
import com.calsadex.lib.ui.component.StorefrontWebView
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel

@Composable
fun LoginWithDDWebViewContent(viewModel: LoginWithDDWebViewModel) {
    // Collection pauses while the lifecycle is below STARTED, and uiState is read as Compose
    // state, so each change to it recomposes the screen below.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so initializeState runs when this composable enters composition and not on
    // recompositions. It runs again if the composable leaves composition and later returns.
    LaunchedEffect(key1 = Unit) {
        viewModel.initializeState()
    }

    // Only plain values and function references cross this boundary, which lets LwDDDemoPreview
    // drive the same screen with no view model.
    LwDDLoginWebViewScreen(
        url = uiState.loginUrl,
        shouldHandleInterception = viewModel::shouldHandleInterception,
        onClickDone = viewModel::onClickDone,
        error = uiState.error,
        onClickRetry = viewModel::onClickRetry,
        sessionCallback = viewModel::setSessionId,
        webViewErrorCallback = viewModel::setCriticalError,
        backToPreviousPageCallback = viewModel::backToPreviousPage,
        shouldShowDoneButtonInWebView = uiState.shouldShowDoneButtonInWebView,
        retryableErrorBottomSheetUiModel = uiState.retryableErrorBottomSheetUiModel,
        logAnalyticsEventCallback = viewModel::onJsLogAnalyticsEventCallback,
        onPageLoadedCallback = viewModel::onPageLoaded
    )
}

@Composable
fun LwDDLoginWebViewScreen(
    url: String,
    shouldHandleInterception: (String) -> Boolean,
    onClickDone: () -> Unit,
    error: ErrorType,
    onClickRetry: () -> Unit,
    sessionCallback: (String) -> Unit,
    webViewErrorCallback: (String) -> Unit,
    backToPreviousPageCallback: () -> Unit,
    shouldShowDoneButtonInWebView: Boolean,
    retryableErrorBottomSheetUiModel: RetryableErrorBottomSheetUiModel,
    logAnalyticsEventCallback: (String) -> Unit,
    onPageLoadedCallback: (String) -> Unit
) {
    Column(
        modifier = Modifier
            .background(PrismTheme.colors.usageColorBackgroundSubduedDefault)
            .statusBarsPadding()
    ) {
        // The Done button shares onClickDone with both error sheets, so every exit from this
        // screen goes through one view model method.
        if (shouldShowDoneButtonInWebView) {
            BrandButton(
                text = stringResource(id = R.string.done),
                modifier = Modifier.testTag("DoneButton"),
                style = ButtonStyle.FlatSecondary,
                onClick = onClickDone
            )
        }
        // The JS bridge is exposed to page scripts as "appInterface". onRelease must use
        // the same name, or the bridge stays attached after teardown.
        StorefrontWebView(
            url = url,
            modifier = Modifier.testTag("SpendGoLoginWebView"),
            userAgentSuffix = "androidStorefrontMobileApp",
            onCreate = { webView ->
                FS.setWebViewClient(
                    /* webView = */ webView,
                    /* client = */
                    object : WebViewClient() {
                        // Returning true stops the WebView from loading that URL itself, and false
                        // lets it load. A null request or URL becomes an empty string, so the
                        // predicate always gets a non-null argument.
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            request: WebResourceRequest?
                        ): Boolean = shouldHandleInterception(request?.url?.toString().orEmpty())

                        // The default handling runs first, then the view model is told which page
                        // finished. A null url is passed on as an empty string.
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            onPageLoadedCallback(url.orEmpty())
                        }
                    }
                )
                webView.addJavascriptInterface(
                    /* obj = */
                    AuthJavascriptInterface(
                        sessionCallback,
                        webViewErrorCallback,
                        backToPreviousPageCallback,
                        logAnalyticsEventCallback
                    ),
                    /* interfaceName = */ "appInterface"
                )
            },
            onRelease = { webView ->
                webView.removeJavascriptInterface("appInterface")
            }
        )
        // Unlike the general sheet below, this sheet is not gated on error. It is composed on
        // every pass and gets the model as given.
        RetryableErrorBottomSheet(
            onClickRetry = onClickRetry,
            onClickDone = onClickDone,
            retryableErrorBottomSheetUiModel = retryableErrorBottomSheetUiModel
        )
        // The smart cast gives access to errorMessage and additionalErrorInfo, and any other
        // ErrorType shows no sheet. Retry and dismiss both call onClickDone, so this sheet offers
        // no retry path, unlike the retryable sheet above.
        if (error is ErrorType.GeneralError) {
            GeneralErrorBottomSheet(
                errorTitle = stringResource(R.string.something_went_wrong),
                errorMessage = error.errorMessage,
                onRetryClick = onClickDone,
                buttonText = stringResource(R.string.done),
                onDismissRequest = onClickDone,
                additionalErrorInfo = error.additionalErrorInfo
            )
        }
    }
}

@Composable
@Preview
fun LwDDDemoPreview() {
    // Uses an empty URL and no-op callbacks. Interception always answers false, NoError hides the
    // general sheet, and the Done button is shown.
    LwDDLoginWebViewScreen(
        url = "",
        shouldHandleInterception = { false },
        onClickDone = { },
        error = ErrorType.NoError,
        onClickRetry = { },
        sessionCallback = { },
        webViewErrorCallback = { },
        backToPreviousPageCallback = { },
        shouldShowDoneButtonInWebView = true,
        retryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel(),
        logAnalyticsEventCallback = {},
        onPageLoadedCallback = {}
    )
}
