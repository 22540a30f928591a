package com.brarilio.calsadex.features.item.presentation.pizza

import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import javax.inject.Inject

/**
 * The rules of choosing on the pizza screen, on sets of option ids. In a single-choice extra a tap
 * replaces the choice; in a multi-choice extra it toggles, up to the extra's maximum. Choosing a
 * nested option (a topping's placement) chooses its topping too, and choosing a topping chooses the
 * defaults of its nested extras (the whole pizza); dropping a topping drops what is nested in it.
 */
class PizzaSelectionHandler @Inject constructor() {

    fun buildParentMap(item: MenuItemDomain): Map<String, String?> {
        val parents = LinkedHashMap<String, String?>()
        fun walk(extras: List<ExtraDomain>, parent: String?) {
            extras.forEach { extra ->
                extra.options.forEach { option ->
                    parents[option.optionId] = parent
                    walk(option.extras, option.optionId)
                }
            }
        }
        walk(item.extras, null)
        return parents
    }

    fun applySelection(
        optionId: String,
        currentSelections: Set<String>,
        item: MenuItemDomain,
        parentMap: Map<String, String?>,
    ): Set<String> {
        val extra = extraOf(item.extras, optionId) ?: return currentSelections
        val selections = currentSelections.toMutableSet()
        if (optionId in selections) {
            // A single choice stays chosen on a second tap; a multi choice is dropped.
            if (extra.isSingleSelect()) return currentSelections
            removeWithNested(optionId, selections, item)
            return selections
        }
        // The option's own parent is chosen first, so a placement never stands without its topping;
        // when the parent cannot be chosen (its extra is full), nothing changes.
        parentMap[optionId]?.let { parent ->
            if (parent !in selections) {
                val withParent = applySelection(parent, currentSelections, item, parentMap)
                if (parent !in withParent) return currentSelections
                selections.clear()
                selections.addAll(withParent)
            }
        }
        val chosenInExtra = extra.options.filter { it.optionId in selections }
        if (extra.isSingleSelect()) {
            chosenInExtra.forEach { removeWithNested(it.optionId, selections, item) }
        } else if (extra.maxNumOptions > 0 && chosenInExtra.size >= extra.maxNumOptions) {
            return currentSelections
        }
        selections.add(optionId)
        item.getOptionById(optionId)?.extras?.forEach { nested ->
            if (nested.options.none { it.optionId in selections }) {
                nested.options.filter { it.isDefault }.forEach { selections.add(it.optionId) }
            }
        }
        return selections
    }

    fun computeDefaultSelections(item: MenuItemDomain): Set<String> {
        val selections = LinkedHashSet<String>()
        fun walk(extras: List<ExtraDomain>) {
            extras.forEach { extra ->
                extra.options.filter { it.isDefault }.forEach { option ->
                    selections.add(option.optionId)
                    walk(option.extras)
                }
            }
        }
        walk(item.extras)
        return selections
    }

    private fun extraOf(extras: List<ExtraDomain>, optionId: String): ExtraDomain? {
        for (extra in extras) {
            if (extra.options.any { it.optionId == optionId }) return extra
            for (option in extra.options) {
                extraOf(option.extras, optionId)?.let { return it }
            }
        }
        return null
    }

    private fun removeWithNested(optionId: String, selections: MutableSet<String>, item: MenuItemDomain) {
        selections.remove(optionId)
        item.getOptionById(optionId)?.extras?.forEach { nested ->
            nested.options.forEach { removeWithNested(it.optionId, selections, item) }
        }
    }
}
