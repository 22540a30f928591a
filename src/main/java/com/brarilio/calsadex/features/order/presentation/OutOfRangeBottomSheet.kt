/*
 * Shows a full-height modal bottom sheet telling the user their address is out of range, with
 * three actions: start a new order after switching, change the delivery address, or cancel. The
 * isAddressOutOfRange flag drives visibility through a LaunchedEffect that expands or hides one
 * shared sheet state, and the sheet is composed only while that state reports itself visible. A
 * dismiss gesture and the cancel button both report FulfillmentType.PICKUP to the caller, but only
 * the cancel button also hides the sheet from here.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.buttonSecondaryBackground
import com.calsadex.lib.ui.component.brand.BrandBottomSheetTitleText
import com.calsadex.lib.ui.component.brand.BrandButton

import kotlinx.coroutines.launch

/**
 * The two change callbacks take no arguments, while onClickCancel receives a fulfillment type,
 * which every call site in this function passes as PICKUP.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OutOfRangeBottomSheet(
    isAddressOutOfRange: Boolean,
    onClickChangeAndStartNewOrder: () -> Unit,
    onClickChangeDeliveryAddress: () -> Unit,
    onClickCancel: (FulfillmentType) -> Unit,
) {
    // With skipPartiallyExpanded set to true, expand() goes straight to full height and the sheet
    // has no half-open resting point.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The scope is remembered so the cancel click handler, which is not a suspend context, can
    // launch the suspending hide() call.
    val coroutineScope = rememberCoroutineScope()

    // Keyed on the flag, so the effect runs on first composition and then restarts only when the
    // value changes, for example true to false runs hide() and animates the sheet away.
    LaunchedEffect(key1 = isAddressOutOfRange) {
        when (isAddressOutOfRange) {
            true -> sheetState.expand()
            false -> sheetState.hide()
        }
    }

    // Once hide() finishes, isVisible turns false and the whole ModalBottomSheet leaves
    // composition, so nothing inside it is composed while hidden.
    if (sheetState.isVisible) {
        // A dismiss request reports PICKUP through onClickCancel, the same value the cancel button
        // sends, so the caller handles both exits the same way.
        ModalBottomSheet(
            onDismissRequest = {
                onClickCancel(FulfillmentType.PICKUP)
            },
            sheetState = sheetState,
            shape = RoundedCornerShape(
                topStart = PrismTheme.dimens.usageSpaceLarge,
                topEnd = PrismTheme.dimens.usageSpaceLarge,
            ),
            containerColor = PrismTheme.brandColor.backgroundPrimary,
            content = {
                Column(
                    modifier = Modifier
                        .padding(horizontal = PrismTheme.dimens.usageSpaceMedium)
                        .testTag("OutOfRangeBottomSheet"),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The sign image has a fixed 120 dp size and carries no content description
                    // text.
                    Image(
                        painter = painterResource(id = R.drawable.out_of_range_sign),
                        contentDescription = "",
                        modifier = Modifier.size(120.dp)
                    )
                    // The title fills the width and gets medium vertical padding, which spaces it
                    // from the image above and the details text below.
                    BrandBottomSheetTitleText(
                        text = stringResource(R.string.address_out_of_range),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = PrismTheme.dimens.usageSpaceMedium),
                        style = PrismTheme.typography.usageTypeDisplayMedium,
                    )
                    Text(
                        text = stringResource(id = R.string.address_out_of_range_details),
                        color = PrismTheme.colors.usageColorTextSubduedDefault,
                        style = PrismTheme.typography.usageTypeBodyLargeDefault,
                        modifier = Modifier.padding(bottom = PrismTheme.dimens.usageSpaceMedium)
                    )
                    // This is the only Primary-style button, and its test tag lets UI tests find
                    // it; the top padding comes after fillMaxWidth and the tag in the modifier
                    // chain.
                    BrandButton(
                        onClick = onClickChangeAndStartNewOrder,
                        text = stringResource(id = R.string.start_and_switch),
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("ChangeAndStartNewOrderButton")
                            .padding(
                                top = PrismTheme.dimens.usageSpaceMedium,
                                bottom = PrismTheme.dimens.usageSpaceNone,
                            ),
                        style = ButtonStyle.Primary,
                        size = ButtonSize.Large,
                    )
                    // The Box applies buttonSecondaryBackground around the flat-style button, so
                    // that background shows behind it while the button fills the Box width.
                    Box(
                        modifier = Modifier
                            .padding(
                                top = PrismTheme.dimens.usageSpaceXSmall,
                                bottom = PrismTheme.dimens.usageSpaceNone,
                            )
                            .buttonSecondaryBackground()
                    ) {
                        BrandButton(
                            onClick = onClickChangeDeliveryAddress,
                            text = stringResource(id = R.string.change_delivery_address),
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("ChangeDeliveryAddressButton"),
                            style = ButtonStyle.FlatSecondary,
                            size = ButtonSize.Large,
                        )
                    }
                    // Cancel first reports PICKUP to the caller and then starts hiding the sheet,
                    // so the sheet closes even if the caller leaves isAddressOutOfRange unchanged.
                    // Its label is read from a string resource in a different R class than the
                    // rest of this file.
                    BrandButton(
                        onClick = {
                            onClickCancel(FulfillmentType.PICKUP)
                            coroutineScope.launch { sheetState.hide() }
                        },
                        text = stringResource(com.jalvivio.client.android.app.checkersandrallys.R.string.cancel),
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("CancelButton")
                            .padding(
                                top = PrismTheme.dimens.usageSpaceXSmall,
                                bottom = PrismTheme.dimens.usageSpaceXSmall
                            ),
                        style = ButtonStyle.FlatSecondary,
                        size = ButtonSize.Large,
                    )
                }
            })
    }
}

/**
 * The preview passes true for the flag, so the effect expands the sheet, and all callbacks do
 * nothing.
 */
@Preview(showBackground = true)
@Composable
private fun OutOfRangeBottomSheetPreview() {
    PreviewWrapper {
        OutOfRangeBottomSheet(
            isAddressOutOfRange = true,
            onClickChangeAndStartNewOrder = {},
            onClickChangeDeliveryAddress = {},
            onClickCancel = { _ -> }
        )
    }
}
