/*
 * Shows a web page inside the app under a Done button, driven by a view model's state.
 * InAppWebViewContent collects the view model's UI state, asks it to initialize once, and passes
 * the URL and two callbacks to the stateless InAppWebViewScreen. When the web view is created, the
 * screen installs a WebViewClient through FS.setWebViewClient that forwards each finished page's
 * URL back to the view model.
 */
package com.calsadex.feature.inappwebview.presentation

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.FS
import com.calsadex.feature.inappwebview.R
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.component.StorefrontWebView
import com.calsadex.lib.ui.component.brand.BrandButton
import androidx.compose.runtime.LaunchedEffect

@Composable
fun InAppWebViewContent(viewModel: InAppWebViewModel) {
    // Collection pauses while the lifecycle is below STARTED, and a new URL in the state
    // recomposes the screen with it.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The Unit key runs this only on first composition, not on recompositions; it runs again only
    // if the composable leaves and re-enters composition.
    LaunchedEffect(Unit) { viewModel.initializeState() }
    InAppWebViewScreen(
        url = uiState.url,
        onClickDone = viewModel::onClickDone,
        onPageLoadedCallback = viewModel::onPageLoaded,
    )
}

@Composable
@Suppress("LongMethod")
fun InAppWebViewScreen(
    url: String,
    onClickDone: () -> Unit,
    onPageLoadedCallback: (String) -> Unit,
) {
    // Background comes before the status bar padding, so the color also fills the area behind the
    // status bar.
    Column(
        modifier =
            Modifier
                .background(
                    PrismTheme.colors.usageColorBackgroundSubduedDefault,
                )
                .statusBarsPadding(),
    ) {
        BrandButton(
            onClick = onClickDone,
            text = stringResource(R.string.btn_done),
            style = ButtonStyle.FlatSecondary,
            modifier = Modifier.testTag("DoneButton"),
        )

        StorefrontWebView(
            url = url,
            userAgentSuffix = "androidStorefrontMobileApp",
            onCreate = {
                FS.setWebViewClient(
                    it,
                    // Reports each finished page load to the caller.
                    object : WebViewClient() {
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            // Null URLs are skipped, so the callback only ever receives a non-null
                            // string.
                            url?.let(onPageLoadedCallback)
                        }
                    },
                )
            },
        )
    }
}

@Composable
@Preview(name = "Default")
fun InAppWebContentScreenPreview() {
    // Sample URL and no-op callbacks let the screen render without a view model.
    PreviewWrapper {
        InAppWebViewScreen(
            url = "https://shop.example/",
            onClickDone = {},
            onPageLoadedCallback = {},
        )
    }
}
