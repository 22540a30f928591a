package com.calsadex.domain.usecase.util

import com.calsadex.domain.model.item.ItemSelections
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.menu.OptionDomain

/** The option ids a promo or deep link preselects, sent comma-separated; blanks are dropped. */
fun parsePreselectedOptionIds(value: String): List<String> =
    value.split(',').map { it.trim() }.filter { it.isNotEmpty() }

/**
 * Chooses each of [ids] in [selections], under the option its extra belongs to (which is chosen
 * too when it is not yet). In a single-choice extra the preselected option replaces the one chosen
 * there. Ids the item does not have are skipped. Changes [selections] in place.
 */
fun applyPreselectedToItemSelections(item: MenuItemDomain, selections: ItemSelections, ids: List<String>) {
    ids.forEach { id ->
        val path = findOptionPath(item.extras, id, parentOptionId = null) ?: return@forEach
        path.forEach { step ->
            if (step.extra.isSingleSelect()) {
                step.extra.options
                    .filter { it.optionId != step.option.optionId && selections.getOption(it.optionId) != null }
                    .forEach { selections.removeOption(it.optionId) }
            }
            if (selections.getOption(step.option.optionId) == null) {
                selections.updateOption(step.extra.extraId, step.option.optionId, 1, step.parentOptionId)
            }
        }
    }
}

/**
 * Chooses this extra's default options in [selections] under [parentOptionId] (the item when null),
 * and the defaults of the extras nested below them. Changes [selections] in place.
 */
fun ExtraDomain.mapExtraOptionsToSelectedOptions(selections: ItemSelections, parentOptionId: String?) {
    options.filter { it.isDefault }.forEach { option ->
        selections.updateOption(extraId, option.optionId, 1, parentOptionId)
        option.extras.forEach { it.mapExtraOptionsToSelectedOptions(selections, option.optionId) }
    }
}

private class OptionStep(val extra: ExtraDomain, val option: OptionDomain, val parentOptionId: String?)

/** The chain of options from the item down to [optionId], outermost first; null when absent. */
private fun findOptionPath(extras: List<ExtraDomain>, optionId: String, parentOptionId: String?): List<OptionStep>? {
    for (extra in extras) {
        for (option in extra.options) {
            val step = OptionStep(extra, option, parentOptionId)
            if (option.optionId == optionId) return listOf(step)
            findOptionPath(option.extras, optionId, option.optionId)?.let { return listOf(step) + it }
        }
    }
    return null
}
