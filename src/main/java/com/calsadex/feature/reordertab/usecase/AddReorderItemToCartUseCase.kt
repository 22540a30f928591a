package com.calsadex.feature.reordertab.usecase

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.cart.CartDomain
import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.model.reorder.ReorderItemDomain
import com.calsadex.domain.model.reorder.ReorderQuickAddContextDomain
import com.calsadex.domain.repositorycontract.CartRepository
import com.calsadex.domain.repositorycontract.UserRepository
import com.calsadex.lib.common.bindingOutcome
import javax.inject.Inject

/**
 * Puts an earlier order of an item back in the cart of the user's preferred store, with the same
 * options, instruction and quantity. The back end prices the line from its menu, so the price sent
 * here is only a placeholder.
 */
class AddReorderItemToCartUseCase @Inject constructor(
    private val cartRepository: CartRepository,
    private val userRepository: UserRepository,
) {

    suspend operator fun invoke(item: ReorderItemDomain, context: ReorderQuickAddContextDomain): Outcome<CartDomain> =
        bindingOutcome {
            val storeId = userRepository.getUser().bind().preferredStoreId
            val line = CartItemDomain(
                itemId = item.itemId,
                menuId = context.menuId,
                categoryId = item.categoryId,
                name = item.itemName,
                imageUrl = item.itemUrl,
                quantity = context.quantity,
                price = Price(0, "USD"),
                options = context.options,
                specialInstructions = context.specialInstructions,
            )
            cartRepository.upsertItem(storeId, line, replacedLineId = null).bind()
        }
}
