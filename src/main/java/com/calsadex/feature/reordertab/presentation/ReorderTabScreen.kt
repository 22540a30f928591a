/*
 * Draws the reorder tab: a title, then a spinner, an error with retry, or the list of earlier
 * ordered items. ReorderTabContent binds ReorderTabViewModel's state and handlers to
 * ReorderTabScreen, which holds no state of its own; retry simply calls loadReorderItems again.
 * Each row shows the item's image, name, price and last-order text, the count already in the cart
 * when that count is above zero, and an add button. Tapping the row opens the item, while the add
 * button tries to reorder it directly.
 */
package com.calsadex.feature.reordertab.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.calsadex.domain.model.reorder.ReorderItemDomain
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.FullSizeLoadingIndicator
import com.calsadex.lib.ui.component.StorefrontImage
import com.calsadex.lib.ui.component.brand.BrandAddItemButton
import com.calsadex.lib.ui.component.brand.BrandButton
import com.calsadex.lib.i18n.R as I18nR

@Composable
fun ReorderTabContent(viewModel: ReorderTabViewModel) {
    // Collection pauses while the lifecycle is below STARTED, so background cart changes are
    // picked up when the tab shows again.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    ReorderTabScreen(
        uiState = uiState,
        onClickReorder = viewModel::onClickReorder,
        onClickItem = viewModel::onClickItem,
        onClickRetry = viewModel::loadReorderItems,
    )
}

@Composable
fun ReorderTabScreen(
    uiState: ReorderTabUiState,
    onClickReorder: (ReorderItemDomain) -> Unit,
    onClickItem: (ReorderItemDomain) -> Unit,
    onClickRetry: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PrismTheme.brandColor.backgroundPrimary)
            .testTag("ReorderTabScreen"),
    ) {
        Text(
            text = stringResource(R.string.reorder),
            color = PrismTheme.brandColor.textDefault,
            style = PrismTheme.typography.usageTypeTitleLarge,
            modifier = Modifier.padding(PrismTheme.dimens.usageSpaceMedium),
        )
        // Branch order matters: isLoading wins over hasError, and the list shows only when neither
        // is set. The state starts with isLoading true, so the first frame is the spinner rather
        // than an empty list.
        when {
            uiState.isLoading -> FullSizeLoadingIndicator()
            uiState.hasError -> Column(modifier = Modifier.padding(PrismTheme.dimens.usageSpaceMedium)) {
                Text(
                    text = stringResource(I18nR.string.something_went_wrong),
                    color = PrismTheme.brandColor.textDefault,
                    style = PrismTheme.typography.usageTypeBodyMediumDefault,
                )
                // Retry runs the whole load again, which first clears hasError and sets isLoading,
                // so the spinner replaces this panel.
                BrandButton(
                    onClick = onClickRetry,
                    text = stringResource(I18nR.string.try_again),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = PrismTheme.dimens.usageSpaceMedium),
                )
            }
            else -> LazyColumn {
                // The key joins itemId, lastOrderDisplay and the model's data-class hashCode. That
                // hashCode also depends on cartQuantity, so a row's key changes whenever its cart
                // count changes.
                items(uiState.items, key = { it.item.itemId + it.item.lastOrderDisplay + it.hashCode() }) { model ->
                    ReorderTabRow(model = model, onClickReorder = onClickReorder, onClickItem = onClickItem)
                }
            }
        }
    }
}

@Composable
private fun ReorderTabRow(
    model: ReorderTabItemUiModel,
    onClickReorder: (ReorderItemDomain) -> Unit,
    onClickItem: (ReorderItemDomain) -> Unit,
) {
    val item = model.item
    // clickable is applied before padding, so the touch area covers the padded edges of the row
    // too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClickItem(item) }
            .padding(horizontal = PrismTheme.dimens.usageSpaceMedium, vertical = PrismTheme.dimens.usageSpaceSmall)
            .testTag("ReorderTabRow"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Treated as decorative for accessibility; the name text beside it carries the meaning.
        StorefrontImage(imageUrl = item.itemUrl, contentDescription = null, modifier = Modifier.size(64.dp))
        // weight(1f) gives this column all the width the image, count and button leave over, which
        // pushes the button to the row's end.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = PrismTheme.dimens.usageSpaceSmall),
        ) {
            Text(
                text = item.itemName,
                color = PrismTheme.brandColor.textDefault,
                style = PrismTheme.typography.usageTypeBodyLargeStrong,
            )
            Text(
                text = item.displayPrice,
                color = PrismTheme.brandColor.textDefault,
                style = PrismTheme.typography.usageTypeBodyMediumDefault,
            )
            // Subdued colour and small type keep the last-order line below the name and price in
            // emphasis.
            Text(
                text = item.lastOrderDisplay,
                color = PrismTheme.brandColor.textSubdued,
                style = PrismTheme.typography.usageTypeBodySmallDefault,
            )
        }
        // The count shows that this configuration is already in the cart.
        if (model.cartQuantity > 0) {
            // The test tag lets UI tests find the count, which exists only when the quantity is
            // positive.
            Text(
                text = model.cartQuantity.toString(),
                color = PrismTheme.brandColor.textDefault,
                style = PrismTheme.typography.usageTypeBodyMediumStrong,
                modifier = Modifier
                    .padding(end = PrismTheme.dimens.usageSpaceXSmall)
                    .testTag("ReorderTabCartQuantity"),
            )
        }
        // The add button goes through onClickReorder, which adds straight to the cart when the
        // item has a quick-add context and otherwise opens the item page, the same as tapping the
        // row.
        BrandAddItemButton(onClickAdd = { onClickReorder(item) })
    }
}
