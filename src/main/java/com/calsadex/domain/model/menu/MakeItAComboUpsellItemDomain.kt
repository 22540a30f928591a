package com.calsadex.domain.model.menu

import com.calsadex.domain.model.Price

/** The combo offered instead of a single item, and what it costs on top of the item. */
data class MakeItAComboUpsellItemDomain(
    val comboMenuItemId: String,
    val comboMenuId: String,
    val comboImageUrl: String? = null,
    val priceDelta: Price,
)
