/*
 * Binds the onboarding notification prompt to its view model and draws it. The turn-on button
 * either launches the system permission dialog or, where no dialog is needed or possible, reports
 * the current permission state at once. Both paths end in onPermissionResult, which saves the
 * opt-in on a grant and then closes the screen.
 */
package com.calsadex.feature.notifications.presentation

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.feature.notifications.R
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandButton

/**
 * Asks for the notification permission where the platform has one (API 33+); older versions
 * report whether notifications are on, as the user cannot be asked there.
 */
@Composable
fun NotificationPermissionContent(viewModel: NotificationPermissionViewModel) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The dialog's answer goes to onPermissionResult, where a denial closes the screen without
    // saving anything.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        viewModel.onPermissionResult(isGranted)
    }
    NotificationPermissionScreen(
        uiState = uiState,
        onClickTurnOn = {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !viewModel.isPermissionGranted()) {
                // Reached only on API 33 and up with the permission not yet granted, since
                // POST_NOTIFICATIONS is a runtime permission only from that version.
                launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                // An already granted permission skips the dialog and still opts in; below API 33
                // with notifications switched off, this passes false and the screen just closes.
                viewModel.onPermissionResult(viewModel.isPermissionGranted())
            }
        },
        onClickNotNow = viewModel::onClickNotNow,
    )
}

/**
 * Stateless layout; all behaviour comes in through the state and the two callbacks.
 */
@Composable
fun NotificationPermissionScreen(
    uiState: NotificationPermissionUiState,
    onClickTurnOn: () -> Unit,
    onClickNotNow: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PrismTheme.brandColor.backgroundPrimary)
            .padding(PrismTheme.dimens.usageSpaceLarge)
            .testTag("NotificationPermissionScreen"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // Decorative, so contentDescription is null and accessibility services skip it.
        Image(
            painter = painterResource(R.drawable.notifications_logo),
            contentDescription = null,
            modifier = Modifier.size(160.dp),
        )
        Text(
            text = stringResource(R.string.never_miss),
            color = PrismTheme.brandColor.textDefault,
            style = PrismTheme.typography.usageTypeTitleLarge,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceLarge),
        )
        Text(
            text = stringResource(R.string.turn_on_notifications_body),
            color = PrismTheme.brandColor.textSubdued,
            style = PrismTheme.typography.usageTypeBodyMediumDefault,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = PrismTheme.dimens.usageSpaceXSmall),
        )
        // Disabled while the opt-in is saving so a second tap cannot start another save;
        // onClickNotNow likewise ignores taps during the save.
        BrandButton(
            onClick = onClickTurnOn,
            text = stringResource(R.string.turn_on_notifications),
            enabled = !uiState.isSaving,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = PrismTheme.dimens.usageSpaceXLarge),
        )
        // Pops the screen without asking for the permission or touching the saved preference.
        BrandButton(
            onClick = onClickNotNow,
            text = stringResource(R.string.not_now),
            style = ButtonStyle.FlatSecondary,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = PrismTheme.dimens.usageSpaceXSmall),
        )
    }
}
