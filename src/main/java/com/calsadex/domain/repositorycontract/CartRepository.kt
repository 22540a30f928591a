package com.calsadex.domain.repositorycontract

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.cart.CartDomain
import com.calsadex.domain.model.cart.CartItemDomain
import kotlinx.coroutines.flow.StateFlow

/**
 * The user's cart, kept by the back end so the checkout page sees the same lines. A line is known
 * by [CartItemDomain.generateCartItemEntityId].
 */
interface CartRepository {

    /** The cart as last read or written; empty until the first call. */
    val cart: StateFlow<CartDomain>

    /** The store the cart's lines come from; null for an empty cart. */
    val cartStoreId: StateFlow<String?>

    suspend fun getCart(): Outcome<CartDomain>

    /**
     * Adds [item] for [storeId], or replaces the line [replacedLineId] (an edited line whose
     * choices may have changed its id). Adding a configuration that is already in the cart adds
     * to that line's quantity.
     */
    suspend fun upsertItem(storeId: String, item: CartItemDomain, replacedLineId: String?): Outcome<CartDomain>

    suspend fun removeItem(lineId: String): Outcome<CartDomain>

    suspend fun clearCart(): Outcome<CartDomain>
}
