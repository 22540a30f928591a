/*
 * Builds the checkout screen: a web view showing the checkout URL from the view model's state,
 * followed by an error sheet and a notification-permission sheet. CheckoutWebViewContent collects
 * that state, starts it once, and passes each view-model method into CheckoutScreen as a callback,
 * so CheckoutScreen holds no state of its own. Navigation requests and finished page loads go
 * through a WebViewClient. Page scripts call back through a JavaScript bridge object that is added
 * when the web view is created and removed when it is released. Allowing notifications launches a
 * system permission request on API 33 and above, and calls a view-model fallback on older
 * versions.
 */
package com.brarilio.calsadex.features.checkout.presentation

import android.Manifest
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.fullstory.FS
import com.calsadex.feature.notifications.presentation.NotificationPermissionBottomSheet
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.component.HandleExternalLinkAction
import com.calsadex.lib.ui.component.RetryableErrorBottomSheet
import com.calsadex.lib.ui.component.StorefrontWebView
import com.calsadex.lib.ui.model.AdditionalErrorInfo
import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel

@Composable
fun CheckoutWebViewContent(viewModel: CheckoutViewModel) {
    // Collected with lifecycle awareness, so new values are gathered only while the lifecycle is
    // at least STARTED. Every read of state below recomposes when it changes.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so initializeState runs once when this composable enters composition, not on
    // each recomposition. It runs again only if the composable leaves composition and enters it
    // again.
    LaunchedEffect(Unit) {
        viewModel.initializeState()
    }

    HandleExternalLinkAction(
        action = state.pendingExternalAction,
        onActionHandled = viewModel::onExternalActionHandled
    )

    // The launcher has to be registered during composition, before any click can use it. Its
    // Boolean grant result is forwarded to onPermissionResult.
    val launchIt = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            viewModel.onPermissionResult(isGranted)
        }
    )

    // Each view-model method is passed as a bound reference. onAllowNotificationPermissions is the
    // only callback wrapped, through requestPermission, so that it can choose between the launcher
    // and the fallback.
    CheckoutScreen(
        url = state.checkoutUrl,
        onExternalLinkCallback = viewModel::shouldHandleInterception,
        additionalUserAgent = state.additionalUserAgent,
        onClickTryAgain = viewModel::onClickTryAgain,
        exitConfirmationCallback = viewModel::onExitConfirmation,
        exitTrackingCallback = viewModel::onExitTracking,
        backToOrderCartCallback = viewModel::onBackToOrderCart,
        orderConfirmedCallback = viewModel::onOrderConfirmed,
        criticalErrorCallback = viewModel::onCriticalError,
        checkoutPageLoadedCallback = viewModel::onCheckoutPageLoaded,
        errorUiModel = state.retryableErrorBottomSheetUiModel,
        logAnalyticsEventCallback = viewModel::logFirebaseAnalyticsEvent,
        showNotificationPermissions = state.showNotificationPermissions,
        onAllowNotificationPermissions = requestPermission(launchIt, viewModel::onRequestNotificationPermission),
        onDismissNotificationPermissions = viewModel::onDismissNotificationPermissions,
        onPageLoadedAnalyticsCallback = viewModel::onPageLoadedAnalytics,
    )
}

@Composable
fun CheckoutScreen(
    url: String,
    onExternalLinkCallback: (String) -> Boolean,
    additionalUserAgent: String,
    onClickTryAgain: () -> Unit,
    exitConfirmationCallback: (exitUrl: String) -> Unit,
    exitTrackingCallback: () -> Unit,
    backToOrderCartCallback: () -> Unit,
    orderConfirmedCallback: (String) -> Unit,
    criticalErrorCallback: (String) -> Unit,
    checkoutPageLoadedCallback: () -> Unit,
    errorUiModel: RetryableErrorBottomSheetUiModel,
    logAnalyticsEventCallback: (String) -> Unit,
    showNotificationPermissions: Boolean,
    onAllowNotificationPermissions: () -> Unit,
    onDismissNotificationPermissions: () -> Unit,
    onPageLoadedAnalyticsCallback: (String) -> Unit,
) {
    // statusBarsPadding keeps the web view below the status bar. The two bottom sheets are emitted
    // after this column, outside it.
    Column(modifier = Modifier.statusBarsPadding()) {
        // The bridge name "appInterface" is registered in the configuration block and removed in
        // onRelease, so both strings must stay identical. Page scripts reach the callbacks under
        // that name.
        StorefrontWebView(
            url = url,
            modifier = Modifier.testTag("CheckoutWebView"),
            userAgentSuffix = additionalUserAgent,
            onCreate = { webView ->
                // use FS.setWebViewClient to add a fullstory webview instrumentation client
                FS.setWebViewClient(
                    webView,
                    // Routes link interception and page-load analytics to the given callbacks
                    object : WebViewClient() {
                        // Returning true stops the WebView from loading the URL itself; returning
                        // false lets it load normally. That choice is delegated to
                        // onExternalLinkCallback.
                        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                            // A null request or null URL returns false, so the WebView loads as
                            // usual without asking the callback.
                            val requestUrl = request?.url?.toString() ?: return false
                            return onExternalLinkCallback(requestUrl)
                        }

                        override fun onPageFinished(view: WebView?, url: String?) {
                            // super runs first so the base behaviour is kept. Only non-null URLs
                            // reach the analytics callback.
                            super.onPageFinished(view, url)
                            url?.let(onPageLoadedAnalyticsCallback)
                        }
                    }
                )

                // Turning on the Payment Request API needs androidx.webkit 1.13
                // (WebViewFeature.PAYMENT_REQUEST); the served 1.12.1 lacks it, so the page offers
                // its own card form.

                webView.addJavascriptInterface(
                    CheckoutJavascriptInterface(
                        exitConfirmationCallback = exitConfirmationCallback,
                        exitTrackingCallback = exitTrackingCallback,
                        backToOrderCartCallback = backToOrderCartCallback,
                        orderConfirmedCallback = orderConfirmedCallback,
                        criticalErrorCallback = criticalErrorCallback,
                        checkoutPageLoadedCallback = checkoutPageLoadedCallback,
                        logAnalyticsEventCallback = logAnalyticsEventCallback
                    ),
                    "appInterface"
                )
            },
            onRelease = { webView ->
                webView.removeJavascriptInterface("appInterface")
            }
        )
    }

    // Its visibility and text come from errorUiModel. Done reuses the back-to-cart callback, the
    // same one page scripts can call through the bridge.
    RetryableErrorBottomSheet(
        onClickRetry = onClickTryAgain,
        onClickDone = backToOrderCartCallback,
        retryableErrorBottomSheetUiModel = errorUiModel
    )

    // Visibility follows the showNotificationPermissions flag from state.
    NotificationPermissionBottomSheet(
        isVisible = showNotificationPermissions,
        onAllowNotifications = onAllowNotificationPermissions,
        onDismiss = onDismissNotificationPermissions
    )
}

/**
 * Returns a click handler instead of acting at once. On API 33 (TIRAMISU) and later,
 * POST_NOTIFICATIONS is a runtime permission, so the launcher requests it and the result reaches
 * onPermissionResult. On older versions there is no runtime request for it, so the fallback runs
 * instead.
 */
private fun requestPermission(permissionLauncher: ManagedActivityResultLauncher<String, Boolean>, onRequestPermissionFallback: () -> Unit) : () -> Unit {
    return {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            onRequestPermissionFallback()
        }
    }
}

/**
 * Gives CheckoutScreen an empty URL and no-op callbacks, with notifications hidden. Only the error
 * model varies, and it defaults to the model's no-argument constructor.
 */
@Composable
private fun CheckoutWebViewPreviewContent(
    model: RetryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel()
) {
    PreviewWrapper {
        CheckoutScreen(
            url = "",
            onExternalLinkCallback = { false },
            additionalUserAgent = "",
            onClickTryAgain = {},
            exitConfirmationCallback = {},
            exitTrackingCallback = {},
            backToOrderCartCallback = {},
            orderConfirmedCallback = {},
            criticalErrorCallback = {},
            checkoutPageLoadedCallback = {},
            errorUiModel = model,
            logAnalyticsEventCallback = {},
            showNotificationPermissions = false,
            onAllowNotificationPermissions = {},
            onDismissNotificationPermissions = {},
            onPageLoadedAnalyticsCallback = {},
        )
    }
}

@Composable
fun CheckoutWebViewPreview() {
    // Renders the screen with the default error model.
    CheckoutWebViewPreviewContent()
}

@Composable
fun CheckoutWebViewErrorPreview() {
    // Passes a visible error model with fixed text values and the detailed web view error flag
    // turned on, so the error sheet appears in the preview.
    CheckoutWebViewPreviewContent(
        model = RetryableErrorBottomSheetUiModel(
            isVisible = true,
            errorMessage = "Error",
            additionalErrorInfo = AdditionalErrorInfo(
                isDetailedWebviewErrorEnabled = true,
                deviceId = "Device ID",
                timestamp = "Timestamp"
            )
        )
    )
}
