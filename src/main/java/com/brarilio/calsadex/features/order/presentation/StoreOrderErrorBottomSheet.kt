/*
 * Shows a modal bottom sheet telling the user an order failed, with buttons to try again, change
 * store or cancel. The caller supplies all three actions as callbacks, and the sheet reports back
 * only through them. A remembered sheet state is shared by the opening effect, the visibility
 * check and the cancel button, so showing, hiding and the final callback follow one another in
 * order.
 */
package com.brarilio.calsadex.features.order.presentation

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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.buttonSecondaryBackground
import com.calsadex.lib.ui.component.brand.BrandBottomSheetTitleText
import com.calsadex.lib.ui.component.brand.BrandButton

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoreOrderErrorBottomSheet(
    onClickTryAgain: () -> Unit,
    onClickChangeStore: () -> Unit,
    onClickCancel: () -> Unit
) {

    // Shared by the expand effect, the visibility check and the cancel button, so all three act on
    // one sheet.
    val sheetState = rememberModalBottomSheetState()
    // Needed because hide() is a suspend call and a click handler cannot suspend; the scope is
    // tied to this composable and ends when it leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    // Keyed on Unit, so expand() is launched only on first composition and not again on later
    // recompositions.
    LaunchedEffect(Unit) {
        sheetState.expand()
    }

    // Nothing is shown once the sheet has been hidden
    if (!sheetState.isVisible) {
        // An early return here leaves out the whole ModalBottomSheet, so the callbacks and buttons
        // below are not part of the composition while it applies.
        return
    }

    // A swipe down or a tap outside the sheet calls onClickCancel straight away, without the hide
    // animation the cancel button runs.
    ModalBottomSheet(
        onDismissRequest = onClickCancel,
        sheetState = sheetState,
        shape = RoundedCornerShape(
            topStart = PrismTheme.dimens.usageSpaceLarge,
            topEnd = PrismTheme.dimens.usageSpaceLarge,
        ),
        containerColor = PrismTheme.brandColor.backgroundPrimary
    ) {
        Column(
            modifier = Modifier.padding(horizontal = PrismTheme.dimens.usageSpaceMedium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // The title and the try-again and cancel labels come from another package's R class,
            // while the description and change-store label use this app's R.
            BrandBottomSheetTitleText(
                text = stringResource(id = com.jalvivio.client.android.app.checkersandrallys.R.string.something_went_wrong),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        bottom = PrismTheme.dimens.usageSpaceMedium
                    ),
                color = PrismTheme.brandColor.textDefault,
                style = PrismTheme.typography.usageTypeDisplayMedium
            )

            Text(
                text = stringResource(id = R.string.order_error_desc),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = PrismTheme.dimens.usageSpaceXLarge),
                color = PrismTheme.colors.usageColorTextSubduedDefault,
                style = PrismTheme.typography.usageTypeBodyLargeDefault
            )

            // Try again and change store pass their callbacks through unchanged and do not hide
            // the sheet themselves; any dismissal is up to the caller.
            BrandButton(
                onClick = onClickTryAgain,
                text = stringResource(id = com.jalvivio.client.android.app.checkersandrallys.R.string.try_again),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("TryAgainButton")
                    .padding(
                        bottom = PrismTheme.dimens.usageSpaceXSmall
                    ),
                style = ButtonStyle.Primary,
                size = ButtonSize.Large
            )
            BrandButton(
                onClick = onClickChangeStore,
                text = stringResource(id = R.string.change_store),
                modifier = Modifier
                    .fillMaxWidth()
                    .buttonSecondaryBackground()
                    .testTag("ChangeStoreButton"),
                style = ButtonStyle.FlatSecondary,
                size = ButtonSize.Large
            )
            // Hides first and calls onClickCancel only after hide() returns, so the caller's
            // handling runs once the sheet has animated away.
            BrandButton(
                onClick = {
                    coroutineScope.launch {
                        sheetState.hide()
                        onClickCancel.invoke()
                    }
                },
                text = stringResource(id = com.jalvivio.client.android.app.checkersandrallys.R.string.cancel),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("CancelButton")
                    .padding(
                        top = PrismTheme.dimens.usageSpaceXSmall,
                        bottom = PrismTheme.dimens.usageSpaceXSmall
                    ),
                style = ButtonStyle.FlatSecondary,
                size = ButtonSize.Large
            )

        }

    }

}

@Preview
@Composable
fun LocationPreview() {

    // Passes empty lambdas for all three actions, so clicks in the preview do nothing.
    ComponentPreviewWrapper {
        StoreOrderErrorBottomSheet(
            {},
            {},
            {}
        )
    }

}
