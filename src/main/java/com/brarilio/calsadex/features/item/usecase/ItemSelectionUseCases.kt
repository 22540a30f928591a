package com.brarilio.calsadex.features.item.usecase

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.model.cart.CartItemOptionDomain
import com.calsadex.domain.model.item.ItemSelectionNode
import com.calsadex.domain.model.item.ItemSelections
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.menu.OptionDomain
import com.calsadex.domain.usecase.ItemSelectionValidationResult
import com.calsadex.domain.usecase.MaximumExceeded
import com.calsadex.domain.usecase.MinimumNotMet
import com.calsadex.domain.usecase.Valid
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList
import javax.inject.Inject

/**
 * Checks the choices against every extra of [item], keyed by extra id: the item's own extras and
 * the loaded extras of each chosen option, so a required sauce of a chosen side counts too. An
 * option fetched as an item of its own carries the option's id, and its choices are then the ones
 * made under that option.
 */
class ValidateSelectedItemUseCase @Inject constructor() {
    operator fun invoke(item: MenuItemDomain, selectedItem: ItemSelections): Map<String, ItemSelectionValidationResult> {
        val parent = selectedItem.getOption(item.itemId) ?: selectedItem.root
        return validateExtras(item.extras, parent)
    }
}

/**
 * Checks the extras of the option [optionId], fetched as [item], against the choices made under
 * that option; for the nested option screen.
 */
class ValidateSelectedItemUseCaseV2 @Inject constructor() {
    operator fun invoke(
        item: MenuItemDomain,
        selectedItem: ItemSelections,
        optionId: String,
    ): Map<String, ItemSelectionValidationResult> {
        val parent = selectedItem.getOption(optionId) ?: return validateExtras(item.extras, null)
        return validateExtras(item.extras, parent)
    }
}

/**
 * A null [parent] (an option not chosen) has nothing chosen. Quantity extras count units against
 * their total bounds, the others count chosen options; a maximum of 0 means no limit.
 */
internal fun validateExtras(extras: List<ExtraDomain>, parent: ItemSelectionNode?): Map<String, ItemSelectionValidationResult> {
    val result = LinkedHashMap<String, ItemSelectionValidationResult>()
    extras.forEach { extra ->
        val chosen = parent?.children.orEmpty().filter { it.extraId == extra.extraId }
        val count: Int
        val min: Int
        val max: Int
        if (extra.isAggregateQuantity()) {
            count = chosen.sumOf { it.quantity }
            min = extra.minAggregateOptionsQuantity ?: 0
            max = extra.maxAggregateOptionsQuantity ?: 0
        } else {
            count = chosen.size
            min = extra.minNumOptions
            max = extra.maxNumOptions
        }
        result[extra.extraId] = when {
            count < min -> MinimumNotMet(min)
            max > 0 && count > max -> MaximumExceeded(max)
            else -> Valid
        }
        chosen.forEach { node ->
            extra.options.firstOrNull { it.optionId == node.optionId }?.let { option ->
                result.putAll(validateExtras(option.extras, node))
            }
        }
    }
    return result
}

/** Options are drawn with images when at least one of them has an image to show. */
class ShouldShowOptionImagesUseCase @Inject constructor() {
    operator fun invoke(options: List<OptionDomain>): Boolean = options.any { !it.originalImageUrl.isNullOrBlank() }
}

/**
 * Puts the extras of a nested option, fetched as [nested] with [cursor], into that option of
 * [parent], wherever it sits, so the item holds everything the user can choose.
 */
class AssembleMenuItemUseCase @Inject constructor() {
    operator fun invoke(parent: MenuItemDomain, nested: MenuItemDomain, cursor: String): MenuItemDomain =
        parent.copy(extras = parent.extras.withNestedExtras(nested.itemId, nested.extras))

    private fun List<ExtraDomain>.withNestedExtras(optionId: String, extras: List<ExtraDomain>): PersistentList<ExtraDomain> =
        map { extra ->
            extra.copy(
                options = extra.options.map { option ->
                    if (option.optionId == optionId) {
                        option.copy(extras = extras.toPersistentList())
                    } else {
                        option.copy(extras = option.extras.withNestedExtras(optionId, extras))
                    }
                }.toPersistentList(),
            )
        }.toPersistentList()
}

/**
 * What the choices made under the option [optionId] add to the price, in minor units, for the
 * nested screen's save button (the option's own price is already shown on its row).
 */
class CalculateSelectedItemPriceUseCase @Inject constructor() {
    operator fun invoke(item: MenuItemDomain, updatedSelection: ItemSelections, optionId: String): Int =
        updatedSelection.getOption(optionId)?.children.orEmpty().sumOf { it.price(item) }
}

private fun ItemSelectionNode.price(item: MenuItemDomain): Int {
    val unitPrice = item.getOptionById(optionId)?.price?.value ?: 0
    return (unitPrice + children.sumOf { it.price(item) }) * quantity
}

/**
 * The chosen item as a cart line: its options with names and unit prices, the line quantity and
 * the instruction, and the price of one such item. [cartItem], the line being edited or the preset
 * used, passes on its category.
 */
class MapSelectedItemToCartItemUseCaseV2 @Inject constructor() {
    operator fun invoke(item: MenuItemDomain, selectedItem: ItemSelections, cartItem: CartItemDomain?): Outcome<CartItemDomain> {
        val options = selectedItem.root.children.map { it.toCartOption(item) }
        val unitPrice = item.price.value + selectedItem.root.children.sumOf { it.price(item) }
        return Outcome.Success(
            CartItemDomain(
                itemId = item.itemId,
                menuId = item.menuId,
                categoryId = cartItem?.categoryId.orEmpty(),
                name = item.name,
                imageUrl = item.originalImageUrl,
                quantity = selectedItem.quantity,
                price = Price(unitPrice, item.price.currency),
                options = options,
                specialInstructions = selectedItem.instruction.text,
            ),
        )
    }

    private fun ItemSelectionNode.toCartOption(item: MenuItemDomain): CartItemOptionDomain {
        val option = item.getOptionById(optionId)
        return CartItemOptionDomain(
            optionId = optionId,
            extraId = extraId,
            name = option?.name.orEmpty(),
            quantity = quantity,
            price = option?.price ?: Price(0, item.price.currency),
            options = children.map { it.toCartOption(item) },
        )
    }
}
