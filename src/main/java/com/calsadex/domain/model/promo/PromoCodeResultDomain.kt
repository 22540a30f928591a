package com.calsadex.domain.model.promo

/**
 * A looked-up promo code. A valid code tied to an item carries [itemId] and the options to
 * preselect on it; a code for the whole order has no item.
 */
data class PromoCodeResultDomain(
    val status: PromoCodeStatus,
    val itemId: String? = null,
    val preselectedOptionIds: List<String> = emptyList(),
)
