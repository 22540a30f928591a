package com.brarilio.calsadex.features.item.usecase.pizza

import com.brarilio.calsadex.features.item.presentation.pizza.ItemScreenData
import com.brarilio.calsadex.features.item.presentation.pizza.ItemScreenSection
import com.brarilio.calsadex.features.item.presentation.pizza.SelectionValidationResult
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.model.cart.CartItemOptionDomain
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import javax.inject.Inject

/** The pizza screen's sections: one per extra of the item, keyed by extra id. */
class MenuItemToItemScreenDataUseCase @Inject constructor() {
    operator fun invoke(menuItem: MenuItemDomain, selectedOptions: Set<String>): ItemScreenData =
        ItemScreenData(menuItem, menuItem.extras.map { ItemScreenSection(sectionKey = it.extraId, extra = it) })
}

/**
 * The chosen pizza as a cart line: the chosen options with those nested in them, and the price of
 * one pizza (base plus every chosen option, placements included).
 */
class MenuItemToCartItemUseCase @Inject constructor() {
    operator fun invoke(menuItem: MenuItemDomain, selectedOptions: Set<String>, quantity: Int): CartItemDomain {
        val options = menuItem.extras.toCartOptions(selectedOptions)
        return CartItemDomain(
            itemId = menuItem.itemId,
            menuId = menuItem.menuId,
            name = menuItem.name,
            imageUrl = menuItem.originalImageUrl,
            quantity = quantity,
            price = Price(menuItem.price.value + options.sumOf { it.totalPrice() }, menuItem.price.currency),
            options = options,
        )
    }

    private fun List<ExtraDomain>.toCartOptions(selected: Set<String>): List<CartItemOptionDomain> =
        flatMap { extra ->
            extra.options.filter { it.optionId in selected }.map { option ->
                CartItemOptionDomain(
                    optionId = option.optionId,
                    extraId = extra.extraId,
                    name = option.name,
                    price = option.price,
                    options = option.extras.toCartOptions(selected),
                )
            }
        }

    private fun CartItemOptionDomain.totalPrice(): Int = (price.value + options.sumOf { it.totalPrice() }) * quantity
}

/**
 * A pizza can go to the cart when every extra has its minimum of choices, the extras nested in a
 * chosen option included; the extras short of it are listed.
 */
class PizzaAddToCartValidatorUseCase @Inject constructor() {
    operator fun invoke(item: MenuItemDomain, selectedOptions: Set<String>): SelectionValidationResult {
        val missing = mutableListOf<String>()
        fun check(extras: List<ExtraDomain>) {
            extras.forEach { extra ->
                val chosen = extra.options.filter { it.optionId in selectedOptions }
                if (chosen.size < extra.minNumOptions) missing.add(extra.extraId)
                chosen.forEach { check(it.extras) }
            }
        }
        check(item.extras)
        return SelectionValidationResult(isValid = missing.isEmpty(), missingRequiredSelections = missing)
    }
}
