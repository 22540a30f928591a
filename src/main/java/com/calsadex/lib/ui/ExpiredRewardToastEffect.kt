package com.calsadex.lib.ui

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import com.calsadex.lib.i18n.R as I18nR

/**
 * Shows the "reward has expired" toast once for each [event] (the time the expiry was found), then
 * calls [onClearState] so the same event is not shown again after a configuration change.
 */
@Composable
fun ExpiredRewardToastEffect(
    event: Long?,
    onClearState: () -> Unit,
) {
    val context = LocalContext.current
    val currentOnClearState by rememberUpdatedState(onClearState)
    LaunchedEffect(event) {
        if (event == null) return@LaunchedEffect
        Toast.makeText(context, I18nR.string.reward_expired_toast_message, Toast.LENGTH_LONG).show()
        currentOnClearState()
    }
}
