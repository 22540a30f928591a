package com.calsadex.domain.model.util

import com.calsadex.domain.model.DEFAULT_CURRENCY
import com.calsadex.domain.model.Price
import com.calsadex.domain.model.item.SelectedOptionDomain
import com.calsadex.domain.model.menu.ExtraDomain
import com.calsadex.domain.model.menu.OptionDomain
import com.calsadex.domain.model.menu.OptionImageDisplayType
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

// Sample menu models for the item screen previews. Every argument has a default so a preview
// names only what it shows.

fun createExtraDomain(
    extraId: String = "sample-extra",
    name: String = "Sample extra",
    options: PersistentList<OptionDomain> = persistentListOf(),
    minNumOptions: Int = 0,
    maxNumOptions: Int = 1,
    minAggregateOptionsQuantity: Int? = null,
    maxAggregateOptionsQuantity: Int? = null,
): ExtraDomain =
    ExtraDomain(
        extraId = extraId,
        name = name,
        options = options,
        minNumOptions = minNumOptions,
        maxNumOptions = maxNumOptions,
        minAggregateOptionsQuantity = minAggregateOptionsQuantity,
        maxAggregateOptionsQuantity = maxAggregateOptionsQuantity,
    )

/**
 * The id defaults to one made from the name ("Honey Mustard" gives "honey-mustard"), so options
 * of one sample extra get distinct ids. A null description or price stands for none.
 */
fun createOptionDomain(
    name: String = "Sample option",
    optionId: String = name.lowercase().replace(' ', '-'),
    description: String? = "",
    price: Price? = createPriceDomain(),
    extras: PersistentList<ExtraDomain> = persistentListOf(),
    imageUrl: String? = null,
    imageDisplayType: OptionImageDisplayType? = null,
    isDefault: Boolean = false,
): OptionDomain =
    OptionDomain(
        optionId = optionId,
        name = name,
        description = description.orEmpty(),
        price = price ?: createPriceDomain(),
        originalImageUrl = imageUrl,
        extras = extras,
        isDefault = isDefault,
        imageDisplayType = imageDisplayType,
    )

/** A price in minor units, so 299 is $2.99. */
fun createPriceDomain(unitAmount: Int = 0, currency: String = DEFAULT_CURRENCY): Price = Price(unitAmount, currency)

fun createSelectedOptionDomain(extraId: String, optionId: String, quantity: Int = 1): SelectedOptionDomain =
    SelectedOptionDomain(optionId = optionId, extraId = extraId, quantity = quantity)
