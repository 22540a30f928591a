package com.calsadex.domain.model.reorder

import com.calsadex.domain.model.cart.CartItemOptionDomain

/** The configuration of an earlier order of an item, enough to add it to the cart again. */
data class ReorderQuickAddContextDomain(
    val menuId: String = "",
    val quantity: Int = 1,
    val options: List<CartItemOptionDomain> = emptyList(),
    val specialInstructions: String = "",
)
