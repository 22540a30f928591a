/*
 * Renders one cart item as a tappable row with an image, name, optional option summary, price and
 * a floating quantity stepper. The stepper keeps its own state, which starts at item.quantity. One
 * effect copies new item quantities into that state. A second effect watches the state and calls
 * onUpdateItemRow only when the stepper's integer value differs from the item's current quantity.
 * Tapping the row is handled separately and calls onClickItemRow with the item.
 */
package com.brarilio.calsadex.features.cart.presentation

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.brarilio.android.prism.compose.components.stepper.CollapseMode
import com.brarilio.android.prism.compose.components.stepper.FloatingQuantityStepper
import com.brarilio.android.prism.compose.components.stepper.state.rememberQuantityStepperState
import com.brarilio.android.prism.compose.divider.Divider
import com.brarilio.android.prism.compose.divider.DividerStyle
import com.brarilio.android.prism.compose.divider.DividerVariant
import com.brarilio.android.prism.compose.foundation.icons.Icons
import com.brarilio.android.prism.compose.foundation.icons.fill.trash24
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.features.cart.model.CartItemUiModel
import com.fullstory.compose.fsUnmask
import com.jalvivio.client.android.app.checkersandrallys.R
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.brand.BrandMenuText
import kotlinx.coroutines.flow.drop

/**
 * Upper bound handed to the stepper; nothing else in the row limits the quantity.
 */
private const val UNLIMITED_MAX_QUANTITY = 9999f

@Composable
fun CartItemRow(
    onClickItemRow: (CartItemUiModel) -> Unit,
    onUpdateItemRow: (CartItemUiModel, Int) -> Unit,
    item: CartItemUiModel,
    showDivider: Boolean = true,
) {
    // Created once per composition with a range of 0 to UNLIMITED_MAX_QUANTITY and a step of 1.
    // Because the minimum is 0, the stepper can reach zero, and zero is reported through
    // onUpdateItemRow like any other count.
    val quantityStepState =
        rememberQuantityStepperState(
            item.quantity,
            0f,
            UNLIMITED_MAX_QUANTITY,
            1f,
            0,
        )
    // Lets the long-running collector below read the latest quantity without restarting the effect.
    val currentQuantityState = rememberUpdatedState(item.quantity)
    // The collector below is never restarted when the parent passes a new item or callback.
    // Holding both in updated state makes it use the newest ones anyway.
    val currentItem = rememberUpdatedState(item)
    val currentOnUpdateItemRow = rememberUpdatedState(onUpdateItemRow)

    // Pushes quantity changes from outside the row into the stepper. For example, if item.quantity
    // changes from 2 to 3, the state becomes 3. The collector then sees 3, but
    // currentQuantityState is already 3, so the new value is not sent back as an update.
    LaunchedEffect(item.quantity) {
        quantityStepState.value = item.quantity
    }

    // Keyed on the state object, so this effect runs for as long as the row stays composed.
    LaunchedEffect(quantityStepState) {
        snapshotFlow { quantityStepState.value }
            .drop(1) // prevent the initial value from firing OnUpdate Item
            .collect {
                // Only user-driven changes get through this check. If the item holds 2 and the
                // user taps plus, the stepper reads 3.0. Its toInt() value of 3 differs from 2, so
                // onUpdateItemRow(item, 3) is called. Any fractional part is dropped by toInt().
                if (currentQuantityState.value != it.toInt()) {
                    currentOnUpdateItemRow.value(
                        currentItem.value,
                        it.toInt(),
                    )
                }
            }
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The click area covers the whole row, including the image and text. The stepper is also
        // inside this row.
        Row(
            modifier = Modifier
                .padding(PrismTheme.dimens.usageSpaceMedium)
                .fillMaxWidth()
                .testTag("ClickableItemRow")
                .clickable { onClickItemRow(item) }.fsUnmask(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
        ) {
            AsyncImage(
                model = item.originalImageUrl,
                contentDescription = item.name,
                modifier = Modifier
                    .height(64.dp)
                    .width(64.dp)
                    .border(
                        width = PrismTheme.dimens.usageBorderWidthDefault,
                        color = PrismTheme.colors.usageColorBorderDefault,
                        shape = RoundedCornerShape(PrismTheme.dimens.usageSpaceXxxSmall),
                    ),
                placeholder = painterResource(id = R.drawable.ic_placeholder),
                contentScale = ContentScale.Crop,
            )
            // This is the only weighted child, so it takes the width left over after the 64.dp
            // image and the stepper.
            Column(
                modifier = Modifier.weight(2f).fsUnmask(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                BrandMenuText(
                    text = item.name,
                    style = PrismTheme.typography.usageTypeBodyMediumStrong,
                    color = PrismTheme.brandColor.textDefault,
                    lineHeight = 20.sp,
                )
                // The spacer and the options text appear only together, so an empty option list
                // leaves no extra gap.
                if (item.nestedOptionNames.isNotEmpty()) {
                    Spacer(
                        modifier = Modifier.height(PrismTheme.dimens.usageSpaceXSmall),
                    )
                    Text(
                        text = item.nestedOptionNames,
                        style = PrismTheme.typography.usageTypeLabelSmallDefault,
                        color = PrismTheme.brandColor.textSubdued,
                    )
                }
                Spacer(
                    modifier = Modifier.height(PrismTheme.dimens.usageSpaceXSmall),
                )
                Text(
                    text = item.displayPrice,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault,
                    color = PrismTheme.brandColor.textSubdued,
                )
            }
            FloatingQuantityStepper(
                state = quantityStepState,
                minusImageVector = Icons.Fill.trash24,
                collapseMode = CollapseMode.None,
            )
        }

        // Drawn under the row only when showDivider is true, which is the default.
        if (showDivider) {
            Divider(variant = DividerVariant(DividerStyle.Inset, 96.dp, 0.dp))
        }
    }
}

@Preview
@Composable
fun CartItemRowPreview() {
    // The preview sets only the name, options and price; every other field keeps the default value
    // from CartItemUiModel.
    ComponentPreviewWrapper {
        CartItemRow(
            onClickItemRow = {},
            onUpdateItemRow = { _, _ -> },
            item = CartItemUiModel(
                name = "Cheeseburger w/ no Cheese",
                nestedOptionNames = "Plastic Cheese, Fake Onions, Tap Water",
                displayPrice = "$2.00",
            ),
        )
    }
}
