package com.calsadex.domain.model.menu

import com.calsadex.domain.model.DEFAULT_CURRENCY
import com.calsadex.domain.model.Price
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

/**
 * One choice of an [ExtraDomain] ("Large", "Bacon"). An option can carry extras of its own
 * (a sauce with its amount); when those are not loaded yet, [cursor] fetches them. [isDefault]
 * options are selected when the item opens.
 */
data class OptionDomain(
    val optionId: String,
    val name: String,
    val description: String = "",
    val price: Price = Price(0, DEFAULT_CURRENCY),
    val originalImageUrl: String? = null,
    val tags: PersistentList<String> = persistentListOf(),
    val extras: PersistentList<ExtraDomain> = persistentListOf(),
    val isDefault: Boolean = false,
    val cursor: String? = null,
    val imageDisplayType: OptionImageDisplayType? = null,
)
