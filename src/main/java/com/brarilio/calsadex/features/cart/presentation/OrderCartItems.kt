package com.brarilio.calsadex.features.cart.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import com.brarilio.calsadex.features.cart.model.CartItemUiModel
import com.brarilio.calsadex.features.cart.model.CartLoyaltyCarouselState
import com.brarilio.calsadex.sdui.compose.SduiContentSection
import com.calsadex.lib.ui.brandColor
import com.calsadex.lib.ui.component.BackButton
import kotlinx.collections.immutable.ImmutableList

/*
 * The rows of the cart's lazy list. Each is a LazyItemScope extension, so it is only drawn inside
 * an item of that list.
 */

/** The back control, on the screen's background so rows scrolling under it stay hidden. */
@Composable
internal fun LazyItemScope.orderCartStickyHeader(onClickBack: () -> Unit) {
    BackButton(
        onClick = onClickBack,
        modifier = Modifier
            .fillMaxWidth()
            .background(PrismTheme.brandColor.backgroundPrimary)
            .padding(PrismTheme.dimens.usageSpaceXSmall),
    )
}

@Composable
internal fun LazyItemScope.orderCartHeader(
    cartTitle: String?,
    pickup: Boolean,
    onClickLocationCard: () -> Unit,
    displayAddress: String,
) {
    with(OrderCartHeaderItem(cartTitle, pickup, onClickLocationCard, displayAddress)) { invoke() }
}

/** One cart line; the last line has no divider under it. */
@Composable
internal fun LazyItemScope.orderCartItem(
    items: ImmutableList<CartItemUiModel>,
    onClickItem: (CartItemUiModel) -> Unit,
    onUpdateItem: (CartItemUiModel, Int) -> Unit,
    index: Int,
    item: CartItemUiModel,
) {
    CartItemRow(
        onClickItemRow = onClickItem,
        onUpdateItemRow = onUpdateItem,
        item = item,
        showDivider = index < items.lastIndex,
    )
}

@Composable
internal fun LazyItemScope.orderCartAddMoreButton(onClickAddMoreItems: () -> Unit) {
    with(OrderCartAddMoreItem(onClickAddMoreItems)) { invoke() }
}

/** Draws nothing until the carousel's page has components. */
@Composable
internal fun LazyItemScope.orderCartRewardsCarousel(
    carouselState: CartLoyaltyCarouselState,
    carouselSduiRenderer: MosaicComposeRenderer?,
) {
    if (carouselState.components.isEmpty()) return
    SduiContentSection(
        page = carouselState.page,
        components = carouselState.components,
        renderer = carouselSduiRenderer,
        modifier = Modifier.fillMaxWidth(),
    )
}
