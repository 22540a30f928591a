/*
 * Five destinations that pass a feature's content composable the view model Hilt builds for the
 * current owner. The two notification-management screens share one content composable. They differ
 * only in the view model class and the title string they pass, so both show the same layout with
 * different state behind it.
 */
package com.brarilio.calsadex.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.calsadex.feature.notifications.R
import com.calsadex.feature.notifications.presentation.ManageNotificationsViewModel
import com.calsadex.feature.notifications.presentation.NotificationPermissionContent
import com.calsadex.feature.notifications.presentation.NotificationPermissionViewModel
import com.calsadex.feature.notifications.presentation.NotificationsPreferencesContent
import com.calsadex.feature.notifications.settings.presentation.NotificationSettingsViewModel
import com.calsadex.feature.ratings.presentation.NegativeFeedbackContent
import com.calsadex.feature.ratings.presentation.NegativeFeedbackViewModel
import com.calsadex.feature.reordertab.presentation.ReorderTabContent
import com.calsadex.feature.reordertab.presentation.ReorderTabViewModel

// The NavHost's destinations for notifications, feedback and the reorder tab, each bound to the
// view model of its back stack entry.

@Composable
fun NotificationsPermissionScreen() {
    // The type argument is spelled out, so the class created does not depend on how the content
    // declares its parameter.
    NotificationPermissionContent(viewModel = hiltViewModel<NotificationPermissionViewModel>())
}

@Composable
fun NotificationsManagementScreen() {
    // The title is read from the notifications feature's own resources on each composition, so it
    // follows a locale or configuration change.
    NotificationsPreferencesContent(
        viewModel = hiltViewModel<ManageNotificationsViewModel>(),
        title = stringResource(R.string.notifications),
    )
}

@Composable
fun NotificationsManagementV2Screen() {
    // The same content as the screen above, driven by the settings package's view model and a
    // push-specific title.
    NotificationsPreferencesContent(
        viewModel = hiltViewModel<NotificationSettingsViewModel>(),
        title = stringResource(R.string.push_notifications_settings_title),
    )
}

@Composable
fun NegativeFeedbackScreen() {
    NegativeFeedbackContent(viewModel = hiltViewModel<NegativeFeedbackViewModel>())
}

@Composable
fun ReorderTabScreen() {
    ReorderTabContent(viewModel = hiltViewModel<ReorderTabViewModel>())
}
