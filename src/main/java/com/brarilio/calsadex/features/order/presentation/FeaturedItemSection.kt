/*
 * Draws a titled horizontal row of featured item panes from a FeaturedItemSectionModel and
 * forwards each pane's actions to the model together with that item's index. Each pane's width
 * depends on how many items there are. When the item count exceeds FEATURED_ITEM_SCROLL_THRESHOLD,
 * a coroutine watches the row's scroll state and calls the model's onScroll when the row moves off
 * its first item. The previews build the section with one, two and eight items.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.brarilio.android.prism.compose.theme.PrismTheme
import com.brarilio.calsadex.R
import com.brarilio.calsadex.features.order.model.FeaturedItemSectionModel
import com.brarilio.calsadex.features.order.model.FeaturedItemSectionState
import com.fullstory.compose.fsUnmask
import com.calsadex.domain.model.menu.FeaturedItemDomain
import com.calsadex.lib.ui.ComponentPreviewWrapper
import com.calsadex.lib.ui.checkHeadingsCapitalized
import com.calsadex.lib.ui.component.brand.BrandHeaderText
import com.calsadex.lib.ui.getBrandColor
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * The item count must be strictly greater than this, so at least four items, before the scroll
 * listener is attached.
 */
const val FEATURED_ITEM_SCROLL_THRESHOLD = 3

@Composable
fun FeaturedItemSection(featuredItemModel: FeaturedItemSectionModel) {
    Column(
        modifier = Modifier.fsUnmask(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(PrismTheme.dimens.usageSpaceSmall))

        // ifEmpty falls back to the string resource only for an empty title, not a blank one, and
        // checkHeadingsCapitalized runs on whichever text results.
        BrandHeaderText(
            text = featuredItemModel.state.sectionTitle
                .ifEmpty { stringResource(R.string.feature_item_section_title) }
                .checkHeadingsCapitalized(),
            modifier = Modifier.padding(
                horizontal = PrismTheme.dimens.usageSpaceMedium,
                vertical = 0.dp
            ),
            style = PrismTheme.typography.usageTypeDisplayMedium.copy(
                fontWeight = FontWeight.ExtraBold
            ),
            color = PrismTheme.getBrandColor().textDisplay
        )

        // This one remembered state is shared by the LazyRow and the scroll effect, so the effect
        // observes the same row the user scrolls.
        val listState = rememberLazyListState()

        // Attaching a listener to trigger tracking on scroll
        if (featuredItemModel.state.featuredItems.size > FEATURED_ITEM_SCROLL_THRESHOLD) {
            // Because the effect sits inside an if, its coroutine is cancelled if the item count
            // falls to the threshold or below on a later recomposition.
            LaunchedEffect(key1 = listState) {
                // The index is reduced to a scrolled/not-scrolled flag, so moving from index 1 to
                // 2 does not fire again. The initial false value is filtered out. onScroll
                // therefore runs once each time the row leaves its start, including after a return
                // to index 0.
                snapshotFlow { listState.firstVisibleItemIndex }
                    .map { index -> index > 0 }
                    .distinctUntilChanged()
                    .filter { scrolled -> scrolled }
                    .collect { featuredItemModel.onScroll() }
            }
        }

        // BoxWithConstraints supplies maxWidth, the width available to the row, which the
        // two-or-fewer case needs.
        BoxWithConstraints {
            val itemCount = featuredItemModel.state.featuredItems.size
            val horizontalMargin = PrismTheme.dimens.usageSpaceMedium
            val gapBetweenItems = PrismTheme.dimens.usageSpaceMedium

            // Calculate item width based on item count
            val itemWidth = if (itemCount <= 2) {
                // For example, with maxWidth 360dp and a margin and gap of 16dp each, this gives
                // (360 - 32 - 16) / 2 = 156dp. Two such panes plus one gap then exactly span the
                // space between the margins.
                val maxThreeItemWidth = (maxWidth - (horizontalMargin * 2) - gapBetweenItems) / 2
                maxThreeItemWidth
            } else {
                // With three or more items, each pane has a fixed width whatever the screen width.
                152.dp
            }

            LazyRow(
                modifier = Modifier
                    .padding(top = PrismTheme.dimens.usageSpaceSmall),
                state = listState,
                contentPadding = PaddingValues(horizontal = horizontalMargin, vertical = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(gapBetweenItems),
            ) {
                // The lambda captures index so that featuredItemModel.onAction receives the
                // position of the pane that raised the action.
                items(itemCount) { index ->
                    FeaturedItemPane(
                        modifier = Modifier.width(itemWidth),
                        state = featuredItemModel.state.featuredItems[index].state,
                        onAction = { action ->
                            featuredItemModel.onAction(action, index)
                        },
                        dispatch = featuredItemModel.dispatch,
                    )
                }
                // A lone item keeps its two-column width next to an empty slot
                if (itemCount == 1) {
                    // spacedBy also puts a gap between the lone pane and this spacer, matching the
                    // two-item layout.
                    item {
                        Spacer(modifier = Modifier.width(itemWidth))
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun FeaturedItemSectionSingleItemPreview() {
    ComponentPreviewWrapper {
        // A single item takes the path that adds the trailing spacer.
        val items = createFeaturedItemDomainList(1)
        FeaturedItemSection(
            featuredItemModel = FeaturedItemSectionModel(
                dispatch = {},
                state = FeaturedItemSectionState(
                    sectionTitle = "Featured Items",
                    featuredItems = items,
                ),
                onAction = { _, _ -> },
            ),
        )
    }
}

@Preview
@Composable
fun FeaturedItemSectionTwoItemsPreview() {
    ComponentPreviewWrapper {
        // Two items use the computed half-width with no spacer.
        val items = createFeaturedItemDomainList(2)
        FeaturedItemSection(
            featuredItemModel = FeaturedItemSectionModel(
                dispatch = {},
                state = FeaturedItemSectionState(
                    sectionTitle = "Featured Items",
                    featuredItems = items,
                ),
                onAction = { _, _ -> },
            ),
        )
    }
}

@Preview
@Composable
fun FeaturedItemSectionCarouselPreview() {
    ComponentPreviewWrapper {
        // Eight items take the fixed 152dp width and exceed the threshold, so the scroll listener
        // is attached.
        val items = createFeaturedItemDomainList(8)
        FeaturedItemSection(
            featuredItemModel = FeaturedItemSectionModel(
                dispatch = {},
                state = FeaturedItemSectionState(
                    sectionTitle = "Featured Items",
                    featuredItems = items,
                ),
                onAction = { _, _ -> },
            ),
        )
    }
}

private fun createFeaturedItemDomainList(count: Int): List<FeaturedItemDomain> {
    // List(count) calls the factory once per element, and a count of zero yields an empty list.
    return List(count) { createFeaturedItemDomain() }
}
