package com.calsadex.domain.model.menu

import com.calsadex.domain.model.DEFAULT_CURRENCY
import com.calsadex.domain.model.Price
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

/**
 * A menu item with its extras. [menuId] and [cursor] locate it for the item request. The display
 * texts (calories, callout such as "#1 most liked", rating such as "83% (303)", combo pricing) are
 * worded by the back end and empty when absent. [comboUpsell] is the combo the menu offers in its
 * place, if any. The default instance stands for "not loaded yet".
 */
data class MenuItemDomain(
    val itemId: String = "",
    val menuId: String = "",
    val cursor: String = "",
    val name: String = "",
    val description: String = "",
    val price: Price = Price(0, DEFAULT_CURRENCY),
    val originalImageUrl: String = "",
    val caloriesDisplay: String = "",
    val calloutDisplay: String = "",
    val ratingDisplay: String = "",
    val comboPricingDisplay: String = "",
    val safetyDisclaimers: String = "",
    val chainItemId: String? = null,
    val extras: PersistentList<ExtraDomain> = persistentListOf(),
    val comboUpsell: MakeItAComboUpsellItemDomain? = null,
) {

    /** The base price as the menu lists it, e.g. "$5.99". */
    val displayPrice: String
        get() = price.displayPrice()

    /** Finds an option anywhere in the item, nested options included; null when it is not there. */
    fun getOptionById(optionId: String): OptionDomain? = extras.findOption(optionId)

    private fun List<ExtraDomain>.findOption(optionId: String): OptionDomain? {
        for (extra in this) {
            for (option in extra.options) {
                if (option.optionId == optionId) return option
                option.extras.findOption(optionId)?.let { return it }
            }
        }
        return null
    }
}
