package com.brarilio.calsadex.features.order.model

import com.calsadex.domain.model.reorder.ReorderItemDomain
import com.calsadex.lib.ui.model.ReorderAddToCartButtonStyle

/** The "order again" carousel. */
data class ReorderSectionUiState(
    val reorderItems: List<ReorderItemUiModel> = emptyList(),
    val isReorderTabEnabled: Boolean = false,
)

/** One earlier order line offered again; [cartQuantity] is how many of it the cart holds now. */
data class ReorderItemUiModel(
    val name: String,
    val displayPrice: String,
    val lastOrderDisplay: String,
    val imageUrl: String,
    val categoryId: String,
    val itemId: String,
    val cartQuantity: Int = 0,
    val addToCartButtonStyle: ReorderAddToCartButtonStyle = ReorderAddToCartButtonStyle.NEW_ITEM,
    val cursor: String = "",
    val lastOrderTimestamp: String = "",
)

/** Back to the domain shape, for the analytics events that take reorder items. */
fun ReorderItemUiModel.toReorderItemDomain(): ReorderItemDomain = ReorderItemDomain(
    itemId = itemId,
    itemName = name,
    displayPrice = displayPrice,
    lastOrderDisplay = lastOrderDisplay,
    itemUrl = imageUrl,
    categoryId = categoryId,
)
