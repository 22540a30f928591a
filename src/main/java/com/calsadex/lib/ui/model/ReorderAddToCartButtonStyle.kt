package com.calsadex.lib.ui.model

/** Whether a reorder card's add button adds a new item or shows that the cart already holds it. */
enum class ReorderAddToCartButtonStyle {
    NEW_ITEM,
    EXISTING_ITEM,
}
