/*
 * Compose UI that shows a legal page in a web view under a Done button. LegalWebViewContent reads
 * the view model's URL state, asks the view model to initialize once, and passes the URL and the
 * view model's callbacks to the stateless LegalWebViewScreen. The web view runs with JavaScript
 * off and reports each finished page URL back through the callback.
 */
package com.brarilio.calsadex.features.account.presentation

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.fullstory.FS
import com.fullstory.compose.fsUnmask
import com.jalvivio.client.android.app.checkersandrallys.R
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.component.StorefrontWebView
import com.calsadex.lib.ui.component.brand.BrandButton

@Composable
fun LegalWebViewContent(
    viewModel: LegalWebViewViewModel
) {
    // Collection stops while the lifecycle is below the started state, and each new emission
    // recomposes this content with the current URL.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The constant Unit key runs initializeState once each time this content enters composition,
    // not on every recomposition.
    LaunchedEffect(key1 = Unit) {
        viewModel.initializeState()
    }
    val url = state.url
    LegalWebViewScreen(url, viewModel::onClickDone, viewModel::onPageLoaded)
}

@Composable
fun LegalWebViewScreen(
    url: String,
    onClickDone: () -> Unit,
    onPageLoadedCallback: (String) -> Unit
) {
    // The Done button comes first in the column, so it stays above the web page.
    Column(
        modifier = Modifier
            .background(PrismTheme.colors.usageColorBackgroundSubduedDefault)
            .statusBarsPadding()
            .fsUnmask(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BrandButton(
            onClick = onClickDone,
            text = stringResource(R.string.done),
            modifier = Modifier.testTag("DoneButton"),
            style = ButtonStyle.FlatSecondary
        )
        StorefrontWebView(
            url = url,
            onCreate = { webView ->
                // Legal pages are static text, so their scripts stay off.
                webView.settings.javaScriptEnabled = false
                // Report each finished page load back to the caller
                FS.setWebViewClient(webView, object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        // A null URL is dropped here, so the callback only ever receives a
                        // non-null string.
                        url?.let(onPageLoadedCallback)
                    }
                })
            }
        )
    }
}

@Preview
@Composable
fun LegalWebViewScreenPreview() {
    PreviewWrapper {
        // Empty lambdas let the screen render in the preview without a view model.
        LegalWebViewScreen(url = "https://www.example.com", onClickDone = {}, onPageLoadedCallback = {})
    }
}
