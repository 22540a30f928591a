package com.brarilio.calsadex.features.item.model

import com.calsadex.domain.model.item.SelectedOptionDomain
import com.calsadex.domain.model.menu.ExtraDomain
import kotlinx.collections.immutable.ImmutableMap

/**
 * One stepper row of a quantity extra: its [currentValue] and the range it may move in.
 * [overLimitQuantity] is the extra's total limit, reported when the user pushes past [maxValue].
 */
data class StepperOptionUiModel(
    val currentValue: Float,
    val minValue: Float,
    val maxValue: Float,
    val overLimitQuantity: Int?,
)

/**
 * The stepper models of a quantity extra, keyed by option id. The options share the extra's total
 * ([ExtraDomain.maxAggregateOptionsQuantity]), so each option may rise only by what the others
 * leave; without a total an option is not limited.
 */
fun buildStepperOptionUiModels(
    extra: ExtraDomain,
    currentSelections: ImmutableMap<String, SelectedOptionDomain>,
): Map<String, StepperOptionUiModel> {
    val total = currentSelections.values.sumOf { it.quantity }
    val limit = extra.maxAggregateOptionsQuantity?.takeIf { it > 0 }
    return extra.options.associate { option ->
        val current = currentSelections[option.optionId]?.quantity ?: 0
        val max = limit?.let { it - (total - current) } ?: Int.MAX_VALUE
        option.optionId to StepperOptionUiModel(
            currentValue = current.toFloat(),
            minValue = 0f,
            maxValue = max.toFloat(),
            overLimitQuantity = limit,
        )
    }
}
