/*
 * Asks the user to share their location during onboarding. LocationAccessContent registers a
 * launcher for the system dialog that requests fine and coarse location together. It gives the
 * stateless LocationAccessScreen two callbacks: one launches that dialog and the other skips. The
 * dialog's answer is reduced to one flag, true when either permission was granted, and passed to
 * the view model. Skipping calls the view model directly without asking.
 */
package com.calsadex.feature.locationaccess.presentation

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.feature.locationaccess.R
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.component.brand.BrandHeaderText

/**
 * Binds the view model to the screen. The share button opens the system permission dialog; its
 * answer, like skipping, moves on.
 */
@Composable
fun LocationAccessContent(viewModel: LocationAccessViewModel) {
    // The launcher is registered during composition so its result reaches this callback. Any grant
    // counts: a result of {fine=false, coarse=true} gives granted = true, and an empty result map
    // gives false, because any is false on an empty collection.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        viewModel.onPermissionResult(granted = results.values.any { it })
    }
    LocationAccessScreen(
        onClickShareLocation = { launcher.launch(LOCATION_PERMISSIONS) },
        onClickSkip = viewModel::onClickSkip,
    )
}

/** The map picture, why the location helps, and the two ways on. */
@Composable
fun LocationAccessScreen(
    onClickShareLocation: () -> Unit,
    onClickSkip: () -> Unit,
) {
    // SpaceBetween keeps the picture and text at the top and the buttons at the bottom of the
    // full-height column.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(PrismTheme.dimens.usageSpaceMedium),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
        ) {
            // The map is drawn as three stacked layers; only the top one is described.
            Box(contentAlignment = Alignment.Center) {
                // The first two layers have a null description, so accessibility services skip
                // them.
                Image(painter = painterResource(R.drawable.location_layer_1), contentDescription = null)
                Image(painter = painterResource(R.drawable.location_layer_2), contentDescription = null)
                // Drawn last, this layer sits on top of the other two in the Box.
                Image(
                    painter = painterResource(R.drawable.location_layer_3),
                    contentDescription = stringResource(R.string.map_image_description),
                )
            }
            BrandHeaderText(
                text = stringResource(R.string.title_location_access),
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(R.string.body_location_access),
                style = PrismTheme.typography.usageTypeBodyLargeDefault,
                color = PrismTheme.brandColor.textSubdued,
                textAlign = TextAlign.Center,
            )
        }
        Column(modifier = Modifier.fillMaxWidth()) {
            // testTag gives Compose test finders a fixed name for this button.
            BrandButton(
                onClick = onClickShareLocation,
                text = stringResource(R.string.btn_location_access),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("LocationAccessShareButton"),
            )
            // Skip uses the flat secondary style, below the primary share button.
            BrandButton(
                onClick = onClickSkip,
                text = stringResource(R.string.btn_skip),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("LocationAccessSkipButton"),
                style = ButtonStyle.FlatSecondary,
            )
        }
    }
}

/**
 * Both permissions are requested in one dialog; the result callback above treats either one being
 * granted as a grant.
 */
private val LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,
)
