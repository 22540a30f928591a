package com.calsadex.domain.model.menu

import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.model.reorder.ReorderQuickAddContextDomain

/**
 * The cart id the reordered configuration gets, so the reorder carousel can tell whether the same
 * item with the same options is already in the cart.
 */
fun generateReorderId(context: ReorderQuickAddContextDomain, itemId: String): String =
    CartItemDomain(
        itemId = itemId,
        menuId = context.menuId,
        options = context.options,
        specialInstructions = context.specialInstructions,
    ).generateCartItemEntityId()
