/*
 * Shows a modal sheet that asks the user to confirm signing out, with a fixed title, a subtitle
 * chosen by the caller, and two buttons. The showBottomSheet flag drives a remembered sheet state:
 * an effect keyed on the flag expands or hides that state, and nothing past the effect is emitted
 * while the state reports not visible. The sign-out button calls onClickSignOut. The "not now"
 * button and the sheet's own dismiss request both call onClickCancel, so the caller gets one path
 * for every way of backing out.
 */
package com.brarilio.calsadex.features.account.presentation

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.component.brand.BrandBottomSheetTitleText
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.getBrandColor

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SignOutBottomSheet(
    onClickSignOut: () -> Unit,
    onClickCancel: () -> Unit,
    showBottomSheet: Boolean,
    @StringRes subtitleRes: Int,
) {
    val bottomSheetState = rememberModalBottomSheetState()

    // The effect restarts only when showBottomSheet changes. If the user dismisses the sheet and
    // the flag stays true, there is no new key, so nothing calls expand again. Reopening therefore
    // needs the caller to set the flag to false and then back to true.
    LaunchedEffect(key1 = showBottomSheet) {
        if (showBottomSheet) {
            bottomSheetState.expand()
        } else {
            bottomSheetState.hide()
        }
    }

    // Until the sheet state reports visible, nothing after the effect is composed, so neither the
    // sheet nor its content exists while it is hidden.
    if (!bottomSheetState.isVisible) {
        return
    }

    // A swipe or outside tap raises onDismissRequest, which goes to the same cancel callback as
    // the "not now" button. The test tag lets UI tests find the sheet.
    ModalBottomSheet(
        onDismissRequest = onClickCancel,
        modifier = Modifier.testTag("SignOutBottomSheet"),
        sheetState = bottomSheetState,
        shape = RoundedCornerShape(
            topStart = 40.dp,
            topEnd = 40.dp
        ),
        containerColor = PrismTheme.getBrandColor().backgroundPrimary
    ) {
        // fsUnmask is applied to the whole column, so it covers the title, subtitle and both
        // buttons.
        Column(
            modifier = Modifier
                .padding(
                    horizontal = dimensionResource(com.jalvivio.client.android.app.checkersandrallys.R.dimen.small)
                )
                .fsUnmask(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            BrandBottomSheetTitleText(
                text = stringResource(R.string.are_you_sure),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = dimensionResource(com.jalvivio.client.android.app.checkersandrallys.R.dimen.small)),
                color = PrismTheme.getBrandColor().textDefault,
                style = PrismTheme.typography.usageTypeDisplayMedium
            )

            // subtitleRes must be a valid string resource ID; it is resolved on every
            // recomposition.
            Text(
                text = stringResource(subtitleRes),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = dimensionResource(com.jalvivio.client.android.app.checkersandrallys.R.dimen.x_large)),
                color = PrismTheme.colors.usageColorTextSubduedDefault,
                style = PrismTheme.typography.usageTypeBodyLargeDefault
            )

            // The test tag is applied before the bottom padding, so it sits on the padded button.
            BrandButton(
                onClick = onClickSignOut,
                text = stringResource(R.string.sign_out),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("SignOutButton")
                    .padding(bottom = dimensionResource(com.jalvivio.client.android.app.checkersandrallys.R.dimen.xx_small)),
                style = ButtonStyle.Primary,
                size = ButtonSize.Large
            )

            BrandButton(
                onClick = onClickCancel,
                text = stringResource(R.string.not_now),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("NotNowButton"),
                style = ButtonStyle.FlatSecondary,
                size = ButtonSize.Large
            )
        }
    }
}

/**
 * Renders the sheet with showBottomSheet set to true and the sign-in-again subtitle.
 */
@Composable
@Preview
private fun MissingDeliveryAddressBottomSheetPreview() {
    PreviewWrapper {
        SignOutBottomSheet(
            onClickSignOut = {},
            onClickCancel = {},
            showBottomSheet = true,
            subtitleRes = R.string.sign_in_again
        )
    }
}
