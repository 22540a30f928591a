/*
 * Shows a modal bottom sheet with a title, a subtitle and two stacked full-width buttons, and
 * reports the user's choice through two callbacks. The sheet state is created hidden, and a
 * one-time launched effect asks it to expand. The sheet is composed only while that state reports
 * it as visible. Continue calls onClickStartNewOrder at once, while Cancel first animates the
 * sheet closed on a remembered coroutine scope and only then calls onClickCancelNewOrder.
 */
package com.brarilio.calsadex.features.storepicker.presentation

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
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.button.ButtonSize
import com.brarilio.android.prism.compose.button.ButtonStyle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.fullstory.compose.fsUnmask
import com.jalvivio.client.android.app.checkersandrallys.R as AppR
import com.calsadex.lib.i18n.R as I18nR
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandBottomSheetTitleText
import com.calsadex.lib.ui.component.brand.BrandButton
import kotlinx.coroutines.launch

@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun WarnChangingStoreNewOrderBottomSheet(
    onClickStartNewOrder: () -> Unit,
    onClickCancelNewOrder: () -> Unit,
) {
    // With skipPartiallyExpanded set to false, the sheet may also rest half-open, so a drag can
    // leave it partly expanded instead of fully open or hidden.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so it runs once when this composable enters composition and not on later
    // recompositions; it requests the fully expanded state rather than the partial one.
    LaunchedEffect(Unit) {
        sheetState.expand()
    }

    // When hide() completes after Cancel, isVisible becomes false and the whole ModalBottomSheet
    // leaves composition.
    if (sheetState.isVisible) {
        // A swipe down, back press or scrim tap calls onClickCancelNewOrder directly, skipping the
        // hide() animation the Cancel button waits for.
        ModalBottomSheet(
            onDismissRequest = onClickCancelNewOrder,
            sheetState = sheetState,
            shape = RoundedCornerShape(
                topStart = PrismTheme.dimens.usageSpaceLarge,
                topEnd = PrismTheme.dimens.usageSpaceLarge,
            ),
            containerColor = PrismTheme.brandColor.backgroundPrimary,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(horizontal = PrismTheme.dimens.usageSpaceMedium, vertical = 0.dp)
                    .testTag("WarnChangingStoreNewOrderBottomSheet")
                    .fsUnmask()
            ) {
                BrandBottomSheetTitleText(
                    text = stringResource(R.string.changing_stores_bottom_sheet_warning_title),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            vertical = PrismTheme.dimens.usageSpaceMedium,
                            horizontal = 0.dp
                        ),
                    style = PrismTheme.typography.usageTypeDisplayMedium
                )

                Text(
                    text = stringResource(R.string.changing_stores_bottom_sheet_warning_subtitle),
                    modifier = Modifier.padding(
                        bottom = PrismTheme.dimens.usageSpaceMedium
                    ),
                    color = PrismTheme.colors.usageColorTextSubduedDefault,
                    style = PrismTheme.typography.usageTypeBodyLargeDefault
                )

                Column(
                    modifier = Modifier.padding(PrismTheme.dimens.usageSpaceMedium),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Does not hide the sheet first, so the sheet stays on screen until the caller
                    // stops composing this function.
                    BrandButton(
                        onClick = { onClickStartNewOrder() },
                        text = stringResource(I18nR.string.next),
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("WarnChangingStoreNewOrderBottomSheetContinue"),
                        style = ButtonStyle.Primary,
                        size = ButtonSize.Large,
                    )

                    BrandButton(
                        onClick = {
                            scope.launch {
                                sheetState.hide()
                                onClickCancelNewOrder()
                            }
                        },
                        text = stringResource(AppR.string.cancel),
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("WarnChangingStoreNewOrderBottomSheetCancel")
                            .padding(bottom = PrismTheme.dimens.usageSpaceXSmall),
                        style = ButtonStyle.FlatSecondary,
                        size = ButtonSize.Large,
                    )
                }
            }
        }
    }
}

/**
 * Preview with no-op callbacks, so in the preview Continue does nothing and Cancel only plays the
 * hide animation.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
@Preview
private fun WarnChangingStoreNewOrderBottomSheetPreview() {
    ComponentPreviewWrapper {
        WarnChangingStoreNewOrderBottomSheet(
            onClickStartNewOrder = { },
            onClickCancelNewOrder = {}
        )
    }
}
