/*
 * Keeps the consumer's cart in step with the server. Every call returns the server's whole cart,
 * which keep maps to the domain model and publishes through the cart and cartStoreId flows, so
 * observers see the last successful response. upsertItem merges lines that have the same
 * configuration and replaces a line whose edit changed its id. Line ids are URL-encoded before
 * they go into a path.
 */
package com.calsadex.data.repository

import com.brarilio.android.core.Outcome
import com.calsadex.data.network.dto.CartDto
import com.calsadex.data.network.dto.CartItemDto
import com.calsadex.data.network.service.ConsumerApi
import com.calsadex.domain.model.cart.CartDomain
import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.repositorycontract.CartRepository
import com.calsadex.lib.analytic.commonlogger.ApiName
import java.net.URLEncoder
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class CartRepositoryImpl @Inject constructor(
    private val consumerApi: ConsumerApi,
    private val apiCaller: ApiCaller,
) : CartRepository {

    private val _cart = MutableStateFlow(CartDomain())
    override val cart: StateFlow<CartDomain> = _cart.asStateFlow()

    private val _cartStoreId = MutableStateFlow<String?>(null)
    override val cartStoreId: StateFlow<String?> = _cartStoreId.asStateFlow()

    override suspend fun getCart(): Outcome<CartDomain> = keep { consumerApi.getCart() }

    /**
     * For example, if the cart holds line L with quantity 2 and the same configuration is added
     * with quantity 1, the lookup finds L and 3 is sent; editing L without changing its id skips
     * the delete and the lookup, so the item's own quantity overwrites the line.
     */
    override suspend fun upsertItem(storeId: String, item: CartItemDomain, replacedLineId: String?): Outcome<CartDomain> =
        keep {
            val lineId = item.generateCartItemEntityId()
            // An edit that changed the choices gives the line a new id: the old line goes first.
            if (replacedLineId != null && replacedLineId != lineId) {
                consumerApi.deleteCartItem(replacedLineId.urlEncoded())
            }
            // The lookup runs after the delete, so an edited line whose new id matches another
            // line adds its quantity to that line.
            val existing = if (replacedLineId != lineId) {
                consumerApi.getCart().items.firstOrNull { it.lineId == lineId }
            } else {
                null
            }
            // Adding a configuration already in the cart adds to that line.
            val quantity = item.quantity + (existing?.quantity ?: 0)
            consumerApi.putCartItem(lineId.urlEncoded(), CartItemDto.of(item.copy(quantity = quantity), storeId))
        }

    /**
     * Takes the raw line id and encodes it here.
     */
    override suspend fun removeItem(lineId: String): Outcome<CartDomain> = keep { consumerApi.deleteCartItem(lineId.urlEncoded()) }

    override suspend fun clearCart(): Outcome<CartDomain> = keep { consumerApi.deleteCart() }

    /**
     * If the request fails, neither flow changes; the store id is published inside the call, and
     * the cart only after the mapping has succeeded.
     */
    private suspend fun keep(block: suspend () -> CartDto): Outcome<CartDomain> =
        apiCaller.call(ApiName.Cart) {
            val cart = block()
            _cartStoreId.value = cart.storeId
            cart.toDomain()
        }.onSuccess { _cart.value = it }
}

// Spaces would become "+", which a path does not decode; line ids have none, but "%20" is safe.
private fun String.urlEncoded(): String = URLEncoder.encode(this, "UTF-8").replace("+", "%20")
