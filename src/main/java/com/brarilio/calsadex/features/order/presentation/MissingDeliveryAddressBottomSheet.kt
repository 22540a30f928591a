/*
 * Shows a modal bottom sheet telling the user that the order has no delivery address, with buttons
 * to edit the address or cancel. The caller's isMissingDeliveryAddress flag drives a shared sheet
 * state: an effect expands the sheet when the flag is true and hides it when false. The sheet is
 * composed only while that state reports visible. Dismissing the sheet and pressing cancel both
 * report FulfillmentType.PICKUP to the caller.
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
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.jalvivio.client.android.app.checkersandrallys.R as AppR
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.lib.ui.PreviewWrapper
import com.calsadex.lib.ui.component.brand.BrandBottomSheetTitleText
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.ui.getBrandColor
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MissingDeliveryAddressBottomSheet(
    onClickEditAddress: () -> Unit,
    onCancel: (FulfillmentType) -> Unit,
    isMissingDeliveryAddress: Boolean,
) {
    // With skipPartiallyExpanded set to false, the sheet may also rest in a partially expanded
    // state between hidden and fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    // This scope lets the cancel click handler, which is not a coroutine, call the suspending
    // hide().
    val scope = rememberCoroutineScope()
    // The effect is keyed on the flag, so it restarts on every change. If the flag turns false
    // while expand() is still animating, that run is cancelled and hide() runs instead.
    LaunchedEffect(isMissingDeliveryAddress) {
        if (isMissingDeliveryAddress) {
            sheetState.expand()
        } else {
            sheetState.hide()
        }
    }
    // While the state is hidden, ModalBottomSheet is left out of composition entirely.
    if (sheetState.isVisible) {
        // A dismiss request, such as a swipe down or a tap on the scrim, reports PICKUP just as
        // the cancel button does, but this handler does not call hide() itself.
        ModalBottomSheet(
            onDismissRequest = { onCancel(FulfillmentType.PICKUP)},
            sheetState = sheetState,
            containerColor = PrismTheme.getBrandColor().backgroundPrimary,
            shape = RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp),
        ) {
            Column(
                modifier = Modifier.padding(horizontal = dimensionResource(AppR.dimen.small)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                BrandBottomSheetTitleText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = dimensionResource(AppR.dimen.small)),
                    text = stringResource(id = R.string.order_error_missing_delivery_address_title),
                    color = PrismTheme.colors.usageColorTextDefault,
                    style = PrismTheme.typography.usageTypeDisplayMedium,
                )

                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = dimensionResource(AppR.dimen.x_large)),
                    text = stringResource(R.string.order_error_missing_delivery_address_subtitle),
                    color = PrismTheme.colors.usageColorTextSubduedDefault,
                    style = PrismTheme.typography.usageTypeBodyLargeDefault,
                )

                // onClickEditAddress is passed straight through, so this button neither hides the
                // sheet nor reports a fulfillment type. The test tag lets UI tests find the
                // button.
                BrandButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("EditDeliveryAddressButton")
                        .padding(bottom = dimensionResource(AppR.dimen.xx_small)),
                    text = stringResource(R.string.order_error_missing_delivery_address_edit_address_button),
                    onClick = onClickEditAddress,
                )

                // The test tag lets UI tests find this button. Unlike the edit button, it hides
                // the sheet itself.
                BrandButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("CancelButtonDeliveryAddressBottomSheet").padding(bottom = PrismTheme.dimens.usageSpaceXSmall),
                    text = stringResource(AppR.string.cancel),
                    style = ButtonStyle.FlatSecondary,
                    size = ButtonSize.Large,
                    onClick = {
                        onCancel(FulfillmentType.PICKUP)
                        scope.launch { sheetState.hide() }
                    }
                )

            }
        }
    }
}

/**
 * Preview Widgets
 */
@Preview(showBackground = true)
@Composable
fun MissingDeliveryAddressBottomSheetPreview() {
    PreviewWrapper {
        // The empty cancel lambda takes the FulfillmentType as its implicit parameter. Passing
        // true makes the effect expand the sheet.
        MissingDeliveryAddressBottomSheet({}, {}, true)
    }
}
