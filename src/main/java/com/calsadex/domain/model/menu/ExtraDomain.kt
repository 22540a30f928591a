package com.calsadex.domain.model.menu

import com.calsadex.domain.model.DEFAULT_CURRENCY
import com.calsadex.domain.model.Price
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList

/**
 * A group of choices on a menu item ("Size", "Toppings"). [minNumOptions] and [maxNumOptions]
 * bound how many different options may be chosen (a maximum of 0 means no limit). The aggregate
 * bounds, when set, limit the summed quantity of all chosen options instead, which is what makes
 * an extra a quantity (stepper) extra.
 */
data class ExtraDomain(
    val extraId: String,
    val name: String = "",
    val options: PersistentList<OptionDomain> = persistentListOf(),
    val minNumOptions: Int = 0,
    val maxNumOptions: Int = 0,
    val minAggregateOptionsQuantity: Int? = null,
    val maxAggregateOptionsQuantity: Int? = null,
    val displayModeHint: SelectionDisplayMode? = null,
) {

    /** Options carry quantities, limited in sum by a positive [maxAggregateOptionsQuantity]. */
    fun isAggregateQuantity(): Boolean = (maxAggregateOptionsQuantity ?: 0) > 0

    /** Exactly one option may be chosen (radio buttons). */
    fun isSingleSelect(): Boolean = !isAggregateQuantity() && maxNumOptions == 1

    /** Several options may be chosen, each once (checkboxes). */
    fun isMultiSelect(): Boolean = !isAggregateQuantity() && maxNumOptions != 1

    companion object {
        /** Sample extras for previews, one per kind of control. */
        val DUMMY_RADIO_BUTTON_EXTRA = ExtraDomain(
            extraId = "dummy-size",
            name = "Size",
            options = sampleOptions("dummy-size", listOf("Small" to 0, "Medium" to 100, "Large" to 200)),
            minNumOptions = 1,
            maxNumOptions = 1,
        )

        val DUMMY_CHECKBOX_EXTRA = ExtraDomain(
            extraId = "dummy-toppings",
            name = "Toppings",
            options = sampleOptions("dummy-toppings", listOf("Lettuce" to 0, "Bacon" to 150, "Cheese" to 75)),
            minNumOptions = 0,
            maxNumOptions = 2,
        )

        val DUMMY_COUNTER_EXTRA = ExtraDomain(
            extraId = "dummy-sauces",
            name = "Sauces",
            options = sampleOptions("dummy-sauces", listOf("Ketchup" to 0, "BBQ" to 50, "Ranch" to 50)),
            minNumOptions = 0,
            maxNumOptions = 3,
            minAggregateOptionsQuantity = 0,
            maxAggregateOptionsQuantity = 4,
        )

        private fun sampleOptions(extraId: String, namesAndCents: List<Pair<String, Int>>): PersistentList<OptionDomain> =
            namesAndCents.map { (name, cents) ->
                OptionDomain(
                    optionId = "$extraId-${name.lowercase()}",
                    name = name,
                    price = Price(cents, DEFAULT_CURRENCY),
                )
            }.toPersistentList()
    }
}
