package com.calsadex.domain.usecase.cart

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.cart.CartDomain
import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.repositorycontract.CartRepository
import com.calsadex.domain.repositorycontract.UserRepository
import com.calsadex.lib.common.bindingOutcome
import javax.inject.Inject

/**
 * Puts a configured item in the cart of the user's preferred store. Editing a line
 * ([isNewItem] false) replaces [existingCartItem]'s line; the line keeps the name and image of
 * [store] (the item as the menu has it) so the cart can show it without the menu.
 */
class UpsertItemCartUseCase @Inject constructor(
    private val cartRepository: CartRepository,
    private val userRepository: UserRepository,
) {
    suspend operator fun invoke(
        cartItem: CartItemDomain,
        existingCartItem: CartItemDomain?,
        isNewItem: Boolean,
        store: MenuItemDomain,
    ): Outcome<CartDomain> = bindingOutcome {
        val storeId = userRepository.getUser().bind().preferredStoreId
        val line = cartItem.copy(
            menuId = cartItem.menuId.ifEmpty { store.menuId },
            name = cartItem.name.ifEmpty { store.name },
            imageUrl = cartItem.imageUrl.ifEmpty { store.originalImageUrl },
        )
        val replacedLineId = if (isNewItem) null else existingCartItem?.generateCartItemEntityId()
        cartRepository.upsertItem(storeId, line, replacedLineId).bind()
    }
}
