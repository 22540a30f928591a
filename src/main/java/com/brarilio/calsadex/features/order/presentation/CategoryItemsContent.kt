/*
 * Adds one menu category's items to an enclosing lazy list, laid out either as two-column grid
 * rows or as a single column of list cards, depending on the condensed flag. In both layouts the
 * two click callbacks are wrapped so that each receives the category id along with the clicked
 * item. In the list layout only, a category marked as last may be followed by fixed-height spacer
 * items. Three previews call the function inside a LazyColumn with sample data: list, grid, and
 * list as the last category.
 */
package com.brarilio.calsadex.features.order.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

import com.brarilio.android.prism.compose.theme.PrismTheme
import com.calsadex.domain.model.menu.CategoryDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.lib.ui.ComponentPreviewWrapper

/**
 * Must be called inside a lazy list content block, since it emits items into LazyListScope. It
 * keeps no state, so every call rebuilds rows, keys and spacers from the category passed in.
 */
@OptIn(ExperimentalComposeUiApi::class)
internal fun LazyListScope.categoryItemsContent(
    category: CategoryDomain,
    condensedMenuEnabled: Boolean,
    isLastCategory: Boolean,
    onClickItem: (String, MenuItemDomain) -> Unit,
    onClickQuickAdd: (String, MenuItemDomain) -> Unit,
) {
    // Only the list branch reads isLastCategory; the condensed grid never adds trailing spacer
    // items.
    if (condensedMenuEnabled) {
        // Pair items for full-width 2-column grid rows (odd last row leaves the right cell empty)
        val chunkedItems = category.items.chunked(2)
        // Each row key joins the ids of the row's one or two items, so items x and y in category c
        // give category-c-row-x-y. The key therefore changes whenever the pairing shifts, for
        // example after an item is inserted ahead of the row.
        items(
            items = chunkedItems,
            key = { row ->
                "category-${category.id}-row-${row.joinToString("-") { it.itemId }}"
            },
        ) { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(
                    start = PrismTheme.dimens.usageSpaceMedium,
                    end = PrismTheme.dimens.usageSpaceMedium,
                    bottom = PrismTheme.dimens.usageSpaceMedium,
                ),
                horizontalArrangement = Arrangement.spacedBy(PrismTheme.dimens.usageSpaceMedium),
                verticalAlignment = Alignment.Top,
            ) {
                // Every card gets weight 1, so the two cells of a full row split the width left
                // after the spacedBy gap equally.
                rowItems.forEach { item ->
                    ItemGridCard(
                        modifier = Modifier
                            .semantics { testTagsAsResourceId = true }
                            .testTag("menu-item-grid-${item.itemId}")
                            .weight(1f),
                        itemName = item.name,
                        itemPriceDisplay = item.displayPrice,
                        imageUrl = item.originalImageUrl,
                        onClickItem = { onClickItem(category.id, item) },
                        onClickQuickAdd = { onClickQuickAdd(category.id, item) },
                        calloutString = item.calloutDisplay,
                        ratingString = item.ratingDisplay,
                        comboPricingDisplay = item.comboPricingDisplay,
                    )
                }
                // Fill empty space for odd last row
                if (rowItems.size == 1) {
                    // For example, five items chunk into [a,b], [c,d] and [e]. This spacer takes
                    // the right cell of the last row, so e stays the same width as the other cards
                    // instead of stretching across the row.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    } else {
        // Keys use the item id so each card keeps its identity when items move. The test tag uses
        // the position index instead, unlike the grid tag, which uses the id.
        itemsIndexed(
            items = category.items,
            key = { _, item -> "category-${category.id}-item-${item.itemId}" },
        ) { index, item ->
            ItemListCard(
                modifier = Modifier
                    .semantics { testTagsAsResourceId = true }
                    .testTag("menu-item-$index")
                    .padding(
                        start = PrismTheme.dimens.usageSpaceMedium,
                        end = PrismTheme.dimens.usageSpaceMedium,
                        bottom = PrismTheme.dimens.usageSpaceMedium,
                    ),
                itemName = item.name,
                itemDescription = item.description,
                itemPriceDisplay = item.displayPrice,
                imageUrl = item.originalImageUrl,
                onClickItem = { onClickItem(category.id, item) },
                onClickQuickAdd = { onClickQuickAdd(category.id, item) },
                calloutString = item.calloutDisplay,
                ratingString = item.ratingDisplay,
                comboPricingDisplay = item.comboPricingDisplay,
            )
        }

        // Pad a short last category with spacer items up to MIN_ITEMS_FOR_LAST_CATEGORY entries.
        val shortage = if (isLastCategory && category.items.size < MIN_ITEMS_FOR_LAST_CATEGORY) {
            // For example, a last category with 4 items gets 6 - 4 = 2 spacer items.
            MIN_ITEMS_FOR_LAST_CATEGORY - category.items.size
        } else {
            // A category that is not last, or that already has 6 or more items, gets no padding.
            0
        }
        // With a shortage of 0, repeat runs nothing. Spacer keys carry only the index, with no
        // category id.
        repeat(shortage) { index ->
            item(key = "spacer-$index") {
                // Each spacer adds the same fixed theme height, whatever the height of the real
                // cards.
                Spacer(modifier = Modifier.height(AppTheme.layout.menuLastCategorySpacerItemHeight))
            }
        }
    }
}

/**
 * The minimum number of entries, real items plus spacers, that a last category takes up in list
 * mode.
 */
private const val MIN_ITEMS_FOR_LAST_CATEGORY = 6

@PreviewWithContentSurface
@Composable
private fun CategoryItemsListPreview() {
    ComponentPreviewWrapper {
        LazyColumn {
            // Builds the category from the first sample category's items, with an explicit id and
            // name.
            categoryItemsContent(
                category = CategoryDomain(
                    id = StubData.Menu.CategoryId.ENTREES,
                    name = StubData.Menu.CategoryName.ENTREES,
                    items = StubData.Menu.categories[0].items,
                ),
                condensedMenuEnabled = false,
                isLastCategory = false,
                onClickItem = { _, _ -> },
                onClickQuickAdd = { _, _ -> },
            )
        }
    }
}

@PreviewWithContentSurface
@Composable
private fun CategoryItemsGridPreview() {
    ComponentPreviewWrapper {
        val category = StubData.Menu.categories[0]
        LazyColumn {
            // Grid preview; with an odd item count it shows the half-empty last row.
            categoryItemsContent(
                category = category,
                condensedMenuEnabled = true,
                isLastCategory = false,
                onClickItem = { _, _ -> },
                onClickQuickAdd = { _, _ -> },
            )
        }
    }
}

@PreviewWithContentSurface
@Composable
private fun CategoryItemsListLastCategoryPreview() {
    ComponentPreviewWrapper {
        LazyColumn {
            // The list layout as the last category, which shows spacer padding when the sample has
            // fewer than 6 items.
            categoryItemsContent(
                category = StubData.Menu.categories[0],
                condensedMenuEnabled = false,
                isLastCategory = true,
                onClickItem = { _, _ -> },
                onClickQuickAdd = { _, _ -> },
            )
        }
    }
}
