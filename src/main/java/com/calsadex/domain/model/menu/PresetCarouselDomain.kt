package com.calsadex.domain.model.menu

import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.model.cart.CartItemOptionDomain
import com.calsadex.domain.model.item.ItemSelections

/**
 * A ready-made configuration of an item offered in the item screen's carousel (a recommended
 * build or the user's last order of it): its options, quantity and instruction, with the texts the
 * card shows.
 */
data class PresetCarouselDomain(
    val itemId: String,
    val name: String,
    val description: String = "",
    val displayPrice: String = "",
    val specialInstruction: String? = null,
    val menuId: String = "",
    val quantity: Int = 1,
    val options: List<CartItemOptionDomain> = emptyList(),
)

/** The preset as a cart line, so prices and cart ids are worked out as for any cart item. */
fun PresetCarouselDomain.toCartItemDomain(): CartItemDomain =
    CartItemDomain(
        itemId = itemId,
        menuId = menuId,
        name = name,
        quantity = quantity,
        options = options,
        specialInstructions = specialInstruction.orEmpty(),
    )

fun PresetCarouselDomain.toItemSelections(): ItemSelections = toCartItemDomain().toSelectedItemDomain()

/** The ids of all the preset's options, nested ones included. */
fun PresetCarouselDomain.toOptionIds(): List<String> = toCartItemDomain().allNestedOptions.map { it.optionId }
