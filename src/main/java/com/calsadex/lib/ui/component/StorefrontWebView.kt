/*
 * Hosts an Android WebView inside Compose through AndroidView. The factory builds the view with
 * JavaScript turned on, configurable DOM storage and database flags, and an optional user-agent
 * suffix, then passes it to onCreate for the caller's own setup. The update lambda registers the
 * view with FullStory and loads the url. Both lambdas are remembered by the inputs they read, and
 * onRelease is passed straight to AndroidView.
 */
package com.calsadex.lib.ui.component

import android.content.Context
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.fullstory.FS
import com.calsadex.lib.ui.PreviewWrapper
import timber.log.Timber

@Composable
fun StorefrontWebView(
    url: String,
    modifier: Modifier = Modifier,
    userAgentSuffix: String = "",
    domStorageEnabled: Boolean = true,
    databaseEnabled: Boolean = true,
    onCreate: (WebView) -> Unit = {},
    // Every caller tears its JavaScript bridges and clients down here, so it runs on release.
    onRelease: (WebView) -> Unit = {},
) {
    // The url is left out of these keys because loading it belongs to the update lambda, not to
    // building the view.
    val factory = remember(onCreate, domStorageEnabled, databaseEnabled, userAgentSuffix) {
        { context: Context ->
            WebView(context).apply {
                // This is a static call, so it sets debugging for every WebView in the process,
                // not just this one.
                WebView.setWebContentsDebuggingEnabled(false)
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                settings.apply {
                    javaScriptEnabled = true
                    this.domStorageEnabled = domStorageEnabled
                    this.databaseEnabled = databaseEnabled
                    // The suffix is added after a space to the current agent: "App/1" turns
                    // "<default>" into "<default> App/1". An empty suffix leaves the agent
                    // untouched.
                    if (userAgentSuffix.isNotEmpty()) {
                        userAgentString = "$userAgentString $userAgentSuffix"
                    }
                }

                // Runs after the settings are applied, so any setting the caller changes here
                // takes precedence.
                onCreate(this)
            }
        }
    }

    // Keyed only on url: a new url gives a new lambda and a reload, while recompositions with the
    // same url reuse it.
    val update = remember(url) {
        { webView: WebView ->
            Timber.d("StorefrontWebView loadUrl url=%s", url)
            FS.trackWebView(webView)
            webView.loadUrl(url)

        }
    }

    AndroidView(
        factory = factory,
        modifier = modifier,
        onRelease = onRelease,
        update = update,
    )
}

@Preview(showBackground = true)
@Composable
private fun StorefrontWebViewPreview() {
    PreviewWrapper {
        // A fixed size is given because the view itself is laid out to fill its parent.
        StorefrontWebView(
            url = "https://storefront.example",
            modifier = Modifier.size(width = 300.dp, height = 600.dp)
        )
    }
}
