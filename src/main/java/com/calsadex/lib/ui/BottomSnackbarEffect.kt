package com.calsadex.lib.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import com.brarilio.android.prism.compose.theme.PrismTheme

/**
 * Shows [message] in a snackbar at the bottom of [modifier]'s bounds, lifted by
 * [bottomContentInsetPx] so it stays above content pinned there (the cart button). [onDismiss] runs
 * once the snackbar has gone, so the caller can clear the message.
 */
@Composable
fun BottomSnackbarEffect(
    message: String?,
    onDismiss: () -> Unit,
    bottomContentInsetPx: Int = 0,
    modifier: Modifier = Modifier,
) {
    val hostState = remember { SnackbarHostState() }
    val currentOnDismiss by rememberUpdatedState(onDismiss)
    LaunchedEffect(message) {
        if (message.isNullOrEmpty()) return@LaunchedEffect
        hostState.showSnackbar(message = message, duration = SnackbarDuration.Short)
        currentOnDismiss()
    }
    val bottomInset = with(LocalDensity.current) { bottomContentInsetPx.toDp() }
    Box(modifier = modifier) {
        SnackbarHost(
            hostState = hostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = bottomInset + PrismTheme.dimens.usageSpaceMedium)
                .testTag("BottomSnackbar"),
        ) { data ->
            Snackbar(snackbarData = data)
        }
    }
}
