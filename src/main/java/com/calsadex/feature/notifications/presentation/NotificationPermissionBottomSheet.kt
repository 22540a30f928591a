package com.calsadex.feature.notifications.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calsadex.feature.notifications.R
import com.calsadex.lib.ui.component.permissions.PermissionBottomSheet

/**
 * The sheet that asks for notifications from inside another screen (the menu, checkout). The
 * caller runs the permission request in [onAllowNotifications]; "Not now" and a swipe down both
 * call [onDismiss].
 */
@Composable
fun NotificationPermissionBottomSheet(
    isVisible: Boolean,
    onAllowNotifications: () -> Unit,
    onDismiss: () -> Unit,
) {
    PermissionBottomSheet(
        show = isVisible,
        title = stringResource(R.string.never_miss),
        subtitle = stringResource(R.string.turn_on_notifications_body),
        button = stringResource(R.string.turn_on_notifications),
        buttonSecondary = stringResource(R.string.not_now),
        onButtonClick = onAllowNotifications,
        onButtonSecondaryClick = onDismiss,
        onDismissSheet = onDismiss,
    )
}
