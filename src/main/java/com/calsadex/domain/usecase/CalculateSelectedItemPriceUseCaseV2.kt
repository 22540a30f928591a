package com.calsadex.domain.usecase

import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.model.item.ItemSelectionNode
import com.calsadex.domain.model.item.ItemSelections
import com.calsadex.domain.model.menu.MenuItemDomain
import javax.inject.Inject

/**
 * The price in minor units of a configured item: the base price plus every chosen option's price
 * times its quantity (nested options included, each counted under its parent's quantity), all
 * times the line quantity of [cartItem].
 */
class CalculateSelectedItemPriceUseCaseV2 @Inject constructor() {

    operator fun invoke(item: MenuItemDomain, cartItem: CartItemDomain, selectedItem: ItemSelections): Int {
        val optionsPrice = selectedItem.root.children.sumOf { it.price(item) }
        return (item.price.value + optionsPrice) * cartItem.quantity
    }

    private fun ItemSelectionNode.price(item: MenuItemDomain): Int {
        val unitPrice = item.getOptionById(optionId)?.price?.value ?: 0
        return (unitPrice + children.sumOf { it.price(item) }) * quantity
    }
}
