/*
 * Shows a modal warning sheet when the caller's flag asks for it, offering Next and Cancel. A
 * launched effect keyed on the flag expands or hides the remembered sheet state, and the sheet is
 * composed only while that state reports visible. Next hands the clicked address back to the
 * caller. Cancel, a swipe or a scrim tap all report through onClickCancel, and the Cancel button
 * also hides the sheet itself after reporting.
 */
package com.brarilio.calsadex.features.locationpicker.presentation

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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.locationpicker.AutoCompleteAddress
import com.calsadex.lib.navigation.ChangingStoresBottomSheetDestination
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandBottomSheetTitleText
import com.calsadex.lib.ui.component.brand.BrandButton
import kotlinx.coroutines.launch

/**
 * The caller owns the show flag and must clear it on cancel, or the effect below won't run again
 * for the same value. clickedAddress defaults to null, and with null the Next button does nothing.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun ChangingStoresBottomSheet(
    onClickChangeStoreNext: (address: AutoCompleteAddress, isChangingLocation: Boolean, source: String) -> Unit,
    onClickCancel: () -> Unit,
    shouldShowChangingStoresBottomSheet: Boolean,
    clickedAddress: AutoCompleteAddress? = null
) {
    // Remembered across recompositions, so the expand or hide animation keeps its progress while
    // the flag and content recompose.
    val sheetState = rememberModalBottomSheetState()
    val coroutineScope = rememberCoroutineScope()

    // Keyed on the flag, so the effect restarts only when the flag changes, and a new value
    // cancels any animation still running from the last one. Both calls suspend until their
    // animation ends. With the flag false on first composition, hide runs on a sheet that is
    // already hidden.
    LaunchedEffect(shouldShowChangingStoresBottomSheet) {
        if (shouldShowChangingStoresBottomSheet) sheetState.expand() else sheetState.hide()
    }

    // Keeps ModalBottomSheet out of composition while hidden, so a false flag draws nothing once
    // the hide animation ends.
    if (sheetState.isVisible) {
        // A swipe or scrim tap counts as Cancel, so the view model clears its flag and the sheet
        // can open again for the next address.
        ModalBottomSheet(
            onDismissRequest = onClickCancel,
            sheetState = sheetState,
            shape = RoundedCornerShape(
                topStart = PrismTheme.dimens.usageSpaceLarge,
                topEnd = PrismTheme.dimens.usageSpaceLarge,
                bottomEnd = 0.dp,
                bottomStart = 0.dp,
            ),
            containerColor = PrismTheme.brandColor.backgroundPrimary
        ) {
            // The test tag lets UI tests find the sheet's content as a whole, and the two buttons
            // carry their own tags.
            Column(
                modifier = Modifier
                    .padding(horizontal = PrismTheme.dimens.usageSpaceMedium)
                    .testTag("ChangingStoresBottomSheet")
                    .fsUnmask(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                BrandBottomSheetTitleText(
                    text = stringResource(id = R.string.changing_stores_bottom_sheet_warning_title),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = PrismTheme.dimens.usageSpaceMedium),
                    color = PrismTheme.colors.usageColorTextDefault,
                    style = PrismTheme.typography.usageTypeDisplayMedium
                )

                Text(
                    text = stringResource(id = R.string.changing_stores_bottom_sheet_warning_subtitle),
                    modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceMedium),
                    color = PrismTheme.colors.usageColorTextSubduedDefault,
                    style = PrismTheme.typography.usageTypeBodyLargeDefault
                )

                // Start alignment here lets the full-width buttons lay out from the left, inside
                // the centered outer column.
                Column(
                    modifier = Modifier.padding(PrismTheme.dimens.usageSpaceMedium),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Next does nothing without an address. The sheet is always reported as a
                    // location change, with its route as the source.
                    BrandButton(
                        onClick = {
                            clickedAddress?.let {
                                // For example, with clickedAddress set to some address A, this
                                // calls onClickChangeStoreNext(A, true,
                                // ChangingStoresBottomSheetDestination.route).
                                onClickChangeStoreNext(
                                    it,
                                    true,
                                    ChangingStoresBottomSheetDestination.route
                                )
                            }
                        },
                        text = stringResource(id = com.calsadex.lib.i18n.R.string.next),
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("ChangeStoreButtonNext"),
                        style = ButtonStyle.Primary,
                        size = ButtonSize.Large
                    )

                    // hide suspends and onClick does not, so both steps run in the remembered
                    // scope, which is cancelled if this composable leaves composition.
                    BrandButton(
                        onClick = {
                            coroutineScope.launch {
                                // The caller hears of the cancel before the hide animation starts.
                                // The hide below then animates the sheet out even if the caller's
                                // flag change has not yet reached the effect.
                                onClickCancel()
                                // If the caller also sets the flag to false, the effect's hide
                                // restarts and cancels this call's coroutine, and the sheet still
                                // ends up hidden.
                                sheetState.hide()
                            }
                        },
                        text = stringResource(id = com.jalvivio.client.android.app.checkersandrallys.R.string.cancel),
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("ChangeStoreButtonCancel")
                            .padding(bottom = PrismTheme.dimens.usageSpaceXSmall),
                        style = ButtonStyle.FlatSecondary,
                        size = ButtonSize.Large
                    )
                }
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
private fun StoreStatusBottomSheetPreview() {
    PreviewWrapper {
    }
}
