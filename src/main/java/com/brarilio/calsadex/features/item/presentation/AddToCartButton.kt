package com.brarilio.calsadex.features.item.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.brarilio.android.prism.compose.loading.LoadingIndicatorState
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.domain.model.item.ItemSelections
import com.calsadex.domain.model.storedetails.StorefrontStatus
import com.calsadex.lib.ui.brandColor

/**
 * The block under the item's extras: the store-closed banner for the store's status, the deal
 * banner, the special-instructions card, the quantity stepper and the add-to-cart button. The
 * button adds only a valid selection; with a required choice left open it does nothing, and its
 * start text already says how many choices are missing. Nothing is added while the item loads.
 */
@Composable
fun AddToCartButton(
    quantity: Int,
    onClickItemQuantity: (Int) -> Unit,
    isButtonEnabled: Boolean,
    isItemValid: () -> Boolean,
    getInvalidExtraLocalIndex: (List<String>) -> Int,
    storeOpenStatus: StorefrontStatus,
    goToStorePicker: () -> Unit,
    orderOnline: () -> Unit,
    loading: LoadingIndicatorState,
    addToCartButtonStartText: String,
    onClickAddToCart: () -> Unit,
    addToCartButtonEndText: String,
    onClickPreferencesCard: () -> Unit,
    dealBannerTitle: String?,
    alwaysShowBanner: Boolean,
    enableItemPreferences: Boolean,
    selectedItem: ItemSelections,
    specialInstructionsMaxLength: Int,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceXSmall),
    ) {
        when (storeOpenStatus) {
            StorefrontStatus.OPEN -> Unit
            StorefrontStatus.CLOSED -> ClosedNowBanner(onClickLink = orderOnline)
            StorefrontStatus.PAUSED, StorefrontStatus.DEACTIVATED -> TemporarilyClosedBanner(onClickLink = goToStorePicker)
            StorefrontStatus.INACTIVE -> PermanentlyClosedBanner(onClickLink = goToStorePicker)
        }
        // The deal banner shows for a deal that applies to this item; alwaysShowBanner marks one
        // the user cannot dismiss, and this screen has no dismiss, so both show the same way.
        if (!dealBannerTitle.isNullOrBlank()) {
            Text(
                text = dealBannerTitle,
                modifier = Modifier.testTag("DealBanner"),
                style = PrismTheme.typography.usageTypeLabelMediumStrong,
                color = PrismTheme.brandColor.brandPrimary,
            )
        }
        if (enableItemPreferences && specialInstructionsMaxLength > 0) {
            ItemPreferenceInstructionsCard(onClickSpecialInstructionsRow = onClickPreferencesCard)
            // The instruction written so far, so the user sees what goes with the item.
            if (selectedItem.instruction.text.isNotBlank()) {
                Text(
                    text = selectedItem.instruction.text,
                    modifier = Modifier.testTag("ItemInstruction"),
                    style = PrismTheme.typography.usageTypeBodySmallDefault,
                    color = PrismTheme.colors.usageColorTextSubduedDefault,
                )
            }
        }
        ItemQuantityStepper(currentQuantity = quantity, onClickItemQuantity = onClickItemQuantity)
        ItemSelectButton(
            onClick = {
                if (isItemValid()) onClickAddToCart()
            },
            buttonStartText = addToCartButtonStartText,
            buttonEndText = addToCartButtonEndText,
            enabled = isButtonEnabled && loading == LoadingIndicatorState.Success,
        )
    }
}
