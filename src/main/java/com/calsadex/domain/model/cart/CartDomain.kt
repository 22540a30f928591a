package com.calsadex.domain.model.cart

/** The user's cart: its lines in the order they were added. */
data class CartDomain(
    val items: List<CartItemDomain> = emptyList(),
)
