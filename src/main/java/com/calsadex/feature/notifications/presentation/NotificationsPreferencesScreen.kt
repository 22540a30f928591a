/*
 * Draws the notification settings screen that both builds share, with the title passed in by each.
 * The state comes from NotificationsPreferencesViewModel. The single row toggles all notifications
 * through that view model's optimistic save, a hint appears when the device blocks notifications,
 * and the retry sheet reports a failed load or save.
 */
package com.calsadex.feature.notifications.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.feature.notifications.R
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.BackButton
import com.calsadex.lib.ui.component.FullSizeLoadingIndicator
import com.calsadex.lib.ui.component.RetryableErrorBottomSheet
import com.calsadex.lib.ui.model.RetryableErrorBottomSheetUiModel

/** Either notification settings screen, titled [title], bound to its view model. */
@Composable
fun NotificationsPreferencesContent(
    viewModel: NotificationsPreferencesViewModel,
    title: String,
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Method references keep the stateless screen below free of the view model, so it can be
    // driven with any state.
    NotificationsPreferencesScreen(
        title = title,
        uiState = uiState,
        onToggleAllNotifications = viewModel::onToggleAllNotifications,
        onClickRetry = viewModel::onClickRetry,
        onDismissRetrySheet = viewModel::onDismissRetrySheet,
        onClickBack = viewModel::onClickBack,
    )
}

@Composable
fun NotificationsPreferencesScreen(
    title: String,
    uiState: NotificationsPreferencesUiState,
    onToggleAllNotifications: (Boolean) -> Unit,
    onClickRetry: () -> Unit,
    onDismissRetrySheet: () -> Unit,
    onClickBack: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PrismTheme.brandColor.backgroundPrimary)
            .testTag("NotificationsPreferencesScreen"),
    ) {
        // The header stays visible while loading, so the back button is always available.
        Row(verticalAlignment = Alignment.CenterVertically) {
            BackButton(onClick = onClickBack)
            Text(
                text = title,
                color = PrismTheme.brandColor.textDefault,
                style = PrismTheme.typography.usageTypeTitleLarge,
            )
        }
        // Until the first load ends the row is replaced by a spinner; after a failed load the row
        // shows the default off state behind the retry sheet.
        if (uiState.isLoading) {
            FullSizeLoadingIndicator()
        } else {
            // toggleable makes the whole row one switch for accessibility: a tap anywhere calls
            // onToggleAllNotifications with the opposite of allNotificationsEnabled.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .toggleable(
                        value = uiState.allNotificationsEnabled,
                        role = Role.Switch,
                        onValueChange = onToggleAllNotifications,
                    )
                    .padding(PrismTheme.dimens.usageSpaceMedium)
                    .testTag("AllNotificationsRow"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the texts all the width the switch leaves, pushing the switch
                // to the row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.all_notifications),
                        color = PrismTheme.brandColor.textDefault,
                        style = PrismTheme.typography.usageTypeBodyLargeStrong,
                    )
                    Text(
                        text = stringResource(R.string.rewards_offers_and_cart_updates),
                        color = PrismTheme.brandColor.textSubdued,
                        style = PrismTheme.typography.usageTypeBodyMediumDefault,
                    )
                }
                // The row takes the clicks, so the switch only shows the state.
                Switch(checked = uiState.allNotificationsEnabled, onCheckedChange = null)
            }
            // With the device's permission off, a saved "on" still shows nothing: say where to fix it.
            if (!uiState.isPermissionGranted) {
                // isPermissionGranted is read only when the view model loads, so this text
                // reflects the permission as it was at the last load or retry.
                Text(
                    text = stringResource(R.string.push_notifications_settings_bottom_sheet_body),
                    color = PrismTheme.brandColor.textError,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault,
                    modifier = Modifier.padding(horizontal = PrismTheme.dimens.usageSpaceMedium),
                )
            }
        }
    }
    // Composed outside the Column so it overlays the whole screen. It shows whenever
    // showRetrySheet is true; Retry repeats the failed load or save, and Done drops that step.
    RetryableErrorBottomSheet(
        onClickRetry = onClickRetry,
        onClickDone = onDismissRetrySheet,
        retryableErrorBottomSheetUiModel = RetryableErrorBottomSheetUiModel(
            isVisible = uiState.showRetrySheet,
            errorMessage = stringResource(R.string.push_notifications_settings_generic_error_message),
        ),
    )
}
