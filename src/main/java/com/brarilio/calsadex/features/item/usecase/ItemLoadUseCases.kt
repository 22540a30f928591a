package com.brarilio.calsadex.features.item.usecase

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.MakeItAComboUpsellItemDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.menu.PresetCarouselDomain
import com.calsadex.domain.model.storedetails.StoreDetailsDomain
import com.calsadex.domain.repositorycontract.MenuRepository
import com.calsadex.domain.repositorycontract.ReorderRepository
import com.calsadex.domain.repositorycontract.StoreRepository
import javax.inject.Inject

/** The store's status and its limit on special instructions, for the item screen. */
class GetStoreDetailsUseCase @Inject constructor(
    private val storeRepository: StoreRepository,
) {
    suspend operator fun invoke(storeId: String): Outcome<StoreDetailsDomain> = storeRepository.getStoreDetails(storeId)
}

/**
 * The item as it was loaded when the cart line [cartId] was put together, with the extras of the
 * nested options loaded then, so editing the line shows and prices its nested choices. A line id
 * starts with its item id (see CartItemDomain.generateCartItemEntityId); null when the item was
 * not loaded in this run of the app.
 */
class GetCachedMenuItemUseCase @Inject constructor(
    private val menuRepository: MenuRepository,
    private val assembleMenuItemUseCase: AssembleMenuItemUseCase,
) {
    operator fun invoke(cartId: String): Outcome<MenuItemDomain?> {
        val itemId = cartId.substringBefore('[').substringBefore('#')
        val item = menuRepository.getCachedMenuItem(itemId) ?: return Outcome.Success(null)
        return Outcome.Success(withLoadedNestedOptions(item, item.extras))
    }

    private fun withLoadedNestedOptions(item: MenuItemDomain, extras: List<ExtraDomain>): MenuItemDomain =
        extras.flatMap { it.options }.fold(item) { assembled, option ->
            val nested = option.cursor?.takeIf { it.isNotEmpty() }?.let { menuRepository.getCachedMenuItem(option.optionId) }
            if (nested == null) {
                withLoadedNestedOptions(assembled, option.extras)
            } else {
                withLoadedNestedOptions(assembleMenuItemUseCase(assembled, nested, option.cursor.orEmpty()), nested.extras)
            }
        }
}

/**
 * The user's last order of the item as a preset: the first configuration of it among the items the
 * back end offers for ordering again (most recent first); null when the user never ordered it, and
 * the item then opens with its defaults.
 */
class GetMostRecentReorderPresetCarouselUseCase @Inject constructor(
    private val reorderRepository: ReorderRepository,
) {
    suspend operator fun invoke(menuId: String, itemId: String, cursor: String): Outcome<PresetCarouselDomain?> =
        reorderRepository.getReorderItems().map { items ->
            items.firstNotNullOfOrNull { item ->
                item.quickAddContext?.takeIf { item.itemId == itemId }?.let { context ->
                    PresetCarouselDomain(
                        itemId = itemId,
                        name = item.itemName,
                        displayPrice = item.displayPrice,
                        specialInstruction = context.specialInstructions,
                        menuId = context.menuId.ifEmpty { menuId },
                        quantity = context.quantity,
                        options = context.options,
                    )
                }
            }
        }
}

/**
 * The combo to offer in place of [item], as the back end's menu gives it with the item; null when
 * the item has none, and the item screen then shows no upsell card.
 */
class GetMakeItAComboUpsellItemUseCase @Inject constructor() {
    suspend operator fun invoke(item: MenuItemDomain): Outcome<MakeItAComboUpsellItemDomain?> = Outcome.Success(item.comboUpsell)
}
