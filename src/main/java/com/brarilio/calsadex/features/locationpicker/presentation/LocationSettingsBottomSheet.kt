/*
 * Shows the shared permission bottom sheet with a title, message and button labels looked up here,
 * forwarding visibility and three callbacks. A private preview renders it open.
 */
package com.brarilio.calsadex.features.locationpicker.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.component.permissions.PermissionBottomSheet

@Composable
fun LocationSettingsBottomSheet(
    show: Boolean,
    onClickSettings: () -> Unit,
    onClickCancel: () -> Unit,
    onDismiss: () -> Unit,
) {
    val msg = stringResource(R.string.share_your_location_in_settings)
    val title = stringResource(R.string.enable_location_services)
    val btnSettings = stringResource(R.string.settings)
    // Only the cancel label comes from another package's R class.
    val btnCancel = stringResource(com.jalvivio.client.android.app.checkersandrallys.R.string.cancel)
    // Arguments are positional, so their order must match PermissionBottomSheet's parameters. The
    // call also passes an fsUnmask modifier, null and an empty trailing lambda.
    PermissionBottomSheet(show, title, msg, btnSettings, btnCancel, Modifier.fsUnmask(), null, onClickSettings, onClickCancel, onDismiss) {}
}

// Preview of the location settings bottom sheet
@Composable
private fun LocationSettingsPreview() {
    ComponentPreviewWrapper(content = { LocationSettingsBottomSheet(true, {}, {}, {}) })
}
