package com.calsadex.feature.splitexperience.presentation

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.fullstory.FS
import com.calsadex.feature.splitexperience.R
import com.calsadex.feature.splitexperience.model.SplitExperienceWebViewState
import timber.log.Timber

/**
 * Full-screen overlay rendering one Split Experience split-screen WebView.
 *
 * Hosts an Android [WebView] through [AndroidView]; [SplitExperienceWebViewState]
 * owns the underlying Android `WebView` instance.
 *
 * Back button: while [state]'s surface is visible the system back gesture routes to
 * the WebView's history (`goBack`) before bubbling up, so consumers don't need to
 * write any back-handling glue.
 *
 * @param state Controller owning the WebView for this slot.
 * @param onBack Callback fired when the user goes back past the WebView history.
 *   Defaults to dismissing the surface.
 * @param onPageFinished Callback forwarded to the `SplitExperienceWebViewClient`.
 */
@Composable
fun SplitExperienceWebView(
    state: SplitExperienceWebViewState,
    onBack: () -> Unit = { state.dismiss() },
    onPageFinished: (url: String?) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Hold the latest callbacks so the remembered closures below always call the current ones.
    val currentOnPageFinished = rememberUpdatedState(onPageFinished)
    val currentOnBack = rememberUpdatedState(onBack)
    val visible = state.isVisible

    // Active only while visible. WebView history is consumed first, and onBack runs only when
    // there is nothing left to go back to.
    BackHandler(enabled = visible) {
        if (!state.goBackIfPossible()) {
            currentOnBack.value()
        }
    }

    val fillModifier = modifier.fillMaxSize()

    // The holder from rememberUpdatedState is stable across recompositions, so the factory is
    // rebuilt only when state changes.
    val factory = remember(state, currentOnPageFinished) {
        { ctx: Context ->
            // Reuse the existing WebView (detached from its old parent) so its page survives;
            // otherwise create a new one and attach it to the state.
            state.currentWebView()?.let { existing ->
                (existing.parent as? ViewGroup)?.removeView(existing)
                // A View can have only one parent, so the reused WebView must be detached before
                // AndroidView adds it again.
                existing
            } ?: createSplitExperienceWebView(
                ctx = ctx,
                state = state,
                onPageFinished = { host -> currentOnPageFinished.value(host) },
            ).also(state::attachWebView)
        }
    }

    val update = remember(state) {
        { webView: WebView ->
            if (webView.url.isNullOrEmpty()) {
                Timber.d("[SplitExp] Loading initial URL for ${state.tab}")
                FS.trackWebView(webView)
                webView.loadUrl(state.url)
            }
        }
    }

    AndroidView(
        factory = factory,
        modifier = fillModifier,
        update = update,
    )
}

@SuppressLint("SetJavaScriptEnabled")
private fun createSplitExperienceWebView(
    ctx: Context,
    state: SplitExperienceWebViewState,
    onPageFinished: (host: String?) -> Unit,
): WebView {
    // Ensure the default cookie jar accepts cookies.
    CookieManager.getInstance().setAcceptCookie(true)

    return WebView(ctx).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            // Keep file/content access, form saving and mixed content off.
            allowFileAccess = false
            allowContentAccess = false
            saveFormData = false
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            mediaPlaybackRequiresUserGesture = true
        }

        FS.setWebViewClient(
            this,
            SplitExperienceWebViewClient(
                state = state,
                onPageFinished = onPageFinished,
            )
        )
        webChromeClient = SplitExperienceWebChromeClient()
    }
}

/**
 * Routes WebView JS dialogs (alert / confirm) through standard Android dialogs
 * so prompts don't get silently swallowed. Confirm/cancel results are forwarded back
 * to the WebView via [JsResult].
 */
internal fun Context.showJsDialog(
    message: String?,
    isConfirm: Boolean,
    result: JsResult,
) {
    val guard = JsResultGuard(result)
    val res = resources
    AlertDialog.Builder(this)
        .setMessage(message.orEmpty())
        .setPositiveButton(res.getString(R.string.split_experience_dialog_ok)) { dialog, _ ->
            guard.confirm()
            dialog.dismiss()
        }
        .setOnCancelListener { guard.cancel() }
        .apply {
            // An alert gets only OK. A confirm adds Cancel, which reports false to the page.
            if (isConfirm) {
                setNegativeButton(res.getString(R.string.split_experience_dialog_cancel)) { dialog, _ ->
                    guard.cancel()
                    dialog.dismiss()
                }
            }
        }
        .show()
}
