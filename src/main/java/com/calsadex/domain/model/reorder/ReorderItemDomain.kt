package com.calsadex.domain.model.reorder

/**
 * An item the user ordered before, offered for ordering again. The texts are formatted by the back
 * end ([lastOrderDisplay] e.g. "Ordered 3 days ago"). [quickAddContext] holds the earlier
 * configuration when the item can be added straight to the cart.
 */
data class ReorderItemDomain(
    val itemId: String,
    val itemName: String = "",
    val displayPrice: String = "",
    val lastOrderDisplay: String = "",
    val itemUrl: String = "",
    val categoryId: String = "",
    val quickAddContext: ReorderQuickAddContextDomain? = null,
)
