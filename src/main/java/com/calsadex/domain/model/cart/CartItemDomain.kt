package com.calsadex.domain.model.cart

import com.calsadex.domain.model.DEFAULT_CURRENCY
import com.calsadex.domain.model.ItemInstructionDomain
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.item.ItemSelections

/**
 * One cart line: a menu item with its chosen options, instruction and quantity. [price] is the
 * price of one such item, options included; the name, image and category are kept so the cart can
 * show the line without the menu.
 */
data class CartItemDomain(
    val itemId: String,
    val menuId: String = "",
    val categoryId: String = "",
    val name: String = "",
    val imageUrl: String = "",
    val quantity: Int = 1,
    val price: Price = Price(0, DEFAULT_CURRENCY),
    val options: List<CartItemOptionDomain> = emptyList(),
    val specialInstructions: String = "",
) {

    /** Every chosen option, nested ones included, parents before their children. */
    val allNestedOptions: List<CartItemOptionDomain>
        get() = options.flatMap { it.withNestedOptions() }

    /**
     * The id of this line's configuration: the item, its options with quantities (in a fixed
     * order, nested ones in brackets) and a hash of the instruction, e.g. "burger[bacon*1,sauce*1
     * [ranch*2]]". Two lines with the same choices get the same id, so adding the same
     * configuration again updates that line; the quantity of the line itself is not part of it.
     */
    fun generateCartItemEntityId(): String = buildString {
        append(itemId)
        appendOptions(options)
        val instruction = specialInstructions.trim()
        if (instruction.isNotEmpty()) {
            append('#')
            append(Integer.toHexString(instruction.hashCode()))
        }
    }

    /** The line as editable selections, for reopening it on the item screen. */
    fun toSelectedItemDomain(): ItemSelections {
        val selections = ItemSelections(itemId)
        selections.updateQuantity(quantity)
        selections.updateInstruction(ItemInstructionDomain(specialInstructions))
        options.forEach { selections.addOption(it, parentOptionId = null) }
        return selections
    }

    private fun ItemSelections.addOption(option: CartItemOptionDomain, parentOptionId: String?) {
        updateOption(option.extraId, option.optionId, option.quantity, parentOptionId)
        option.options.forEach { addOption(it, parentOptionId = option.optionId) }
    }

    private fun StringBuilder.appendOptions(options: List<CartItemOptionDomain>) {
        if (options.isEmpty()) return
        append('[')
        options.sortedWith(compareBy({ it.extraId }, { it.optionId })).forEachIndexed { index, option ->
            if (index > 0) append(',')
            append(option.optionId)
            append('*')
            append(option.quantity)
            appendOptions(option.options)
        }
        append(']')
    }
}

/** A chosen option of a cart line, with its own chosen options. [price] is for one unit. */
data class CartItemOptionDomain(
    val optionId: String,
    val extraId: String,
    val name: String = "",
    val quantity: Int = 1,
    val price: Price = Price(0, DEFAULT_CURRENCY),
    val options: List<CartItemOptionDomain> = emptyList(),
) {
    internal fun withNestedOptions(): List<CartItemOptionDomain> =
        listOf(this) + options.flatMap { it.withNestedOptions() }
}
