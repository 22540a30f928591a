package com.calsadex.lib.ui.component

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import timber.log.Timber

/**
 * Opens [action], a link a web page asked to leave the app for (a web page, `tel:`, `mailto:` …),
 * in the app that handles it, then calls [onActionHandled] so the view model clears it. A link no
 * app can open is logged and cleared as well.
 */
@Composable
fun HandleExternalLinkAction(
    action: String?,
    onActionHandled: () -> Unit,
) {
    val context = LocalContext.current
    val currentOnActionHandled by rememberUpdatedState(onActionHandled)
    LaunchedEffect(action) {
        if (action.isNullOrEmpty()) return@LaunchedEffect
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(action)))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No app opens the external link %s", action)
        }
        currentOnActionHandled()
    }
}
