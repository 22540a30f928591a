package com.calsadex.domain.usecase

/** Whether the choices made in one extra of an item meet its rules. */
sealed class ItemSelectionValidationResult

/** The extra's rules are met. */
data object Valid : ItemSelectionValidationResult()

/** Fewer than [required] options (or units, for quantity extras) are chosen. */
data class MinimumNotMet(val required: Int) : ItemSelectionValidationResult()

/** More than [allowed] options (or units, for quantity extras) are chosen. */
data class MaximumExceeded(val allowed: Int) : ItemSelectionValidationResult()
