/*
 * Decodes the reorder list and maps each item, with its optional quick-add context, to domain
 * models.
 */
package com.calsadex.data.network.dto

import com.calsadex.domain.model.reorder.ReorderItemDomain
import com.calsadex.domain.model.reorder.ReorderQuickAddContextDomain
import kotlinx.serialization.Serializable

@Serializable
class ReorderItemsDto(val items: List<ReorderItemDto> = emptyList())

@Serializable
class ReorderItemDto(
    val itemId: String,
    val itemName: String = "",
    val displayPrice: String = "",
    val lastOrderDisplay: String = "",
    val itemUrl: String = "",
    val categoryId: String = "",
    val quickAddContext: ReorderQuickAddContextDto? = null,
) {
    /**
     * An absent quickAddContext stays null; the other fields copy across by name.
     */
    fun toDomain() = ReorderItemDomain(
        itemId = itemId,
        itemName = itemName,
        displayPrice = displayPrice,
        lastOrderDisplay = lastOrderDisplay,
        itemUrl = itemUrl,
        categoryId = categoryId,
        quickAddContext = quickAddContext?.toDomain(),
    )
}

/**
 * quantity defaults to 1 and the other fields to empty values when absent.
 */
@Serializable
class ReorderQuickAddContextDto(
    val menuId: String = "",
    val quantity: Int = 1,
    val options: List<CartItemOptionDto> = emptyList(),
    val specialInstructions: String = "",
) {
    fun toDomain() = ReorderQuickAddContextDomain(menuId, quantity, options.map { it.toDomain() }, specialInstructions)
}
