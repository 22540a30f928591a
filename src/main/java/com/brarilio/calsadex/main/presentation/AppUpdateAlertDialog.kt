/*
 * Shows a blocking alert saying an app update is required, with a single update-now button. Back
 * presses and outside taps are turned off and the dismiss request does nothing, so the dialog
 * stays up for as long as the caller keeps it in composition. Tapping the button only calls
 * onClickUpdateNow.
 */
package com.brarilio.calsadex.main.presentation

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.DialogProperties

import com.brarilio.calsadex.R
import com.calsadex.lib.ui.PreviewWrapper

@Composable
fun AppUpdateAlertDialog(
    onClickUpdateNow: () -> Unit,
) {
    // Nothing here hides the dialog after the click, so the caller must stop composing it if it
    // should close.
    AlertDialog(
        // The dialog can't be dismissed; only the confirm button leaves it.
        onDismissRequest = {},
        confirmButton = {
            TextButton(onClick = { onClickUpdateNow.invoke() }) {
                Text(text = stringResource(R.string.update_now))
            }
        },
        title = {
            Text(text = stringResource(R.string.update_required))
        },
        text = {
            Text(text = stringResource(R.string.update_required_description))
        },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        ),
    )
}

@Preview
@Composable
private fun AppUpdateAlertDialogPreview() {
    PreviewWrapper {
        // The no-op callback means tapping the button in the preview has no effect.
        AppUpdateAlertDialog(onClickUpdateNow = {})
    }
}
