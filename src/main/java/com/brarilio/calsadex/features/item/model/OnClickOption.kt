package com.brarilio.calsadex.features.item.model

/**
 * One change the user made to an extra: [optionId] of [extraId] now has [quantity] (0 removes
 * it). A radio tap sends one event per option of the extra, so the old choice is cleared.
 */
data class OnClickOptionEvent(
    val extraId: String,
    val optionId: String,
    val quantity: Int,
)

/**
 * A tap the extra's limit refused: [maxNumOptions] is that limit (null when the control does not
 * know it), so the screen can tell the user why nothing changed.
 */
data class OnClickOptionFailure(
    val extraId: String,
    val optionId: String,
    val maxNumOptions: Int?,
)
