package com.calsadex.domain.model.item

/** One chosen option of an extra and how many of it. */
data class SelectedOptionDomain(
    val optionId: String,
    val extraId: String,
    val quantity: Int,
)
