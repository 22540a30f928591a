package com.calsadex.domain.model.firebaseAnalytics

import com.calsadex.domain.model.menu.FeaturedItemDomain
import com.calsadex.domain.model.menu.MenuItemDomain
import com.calsadex.domain.model.reorder.ReorderItemDomain

/**
 * An item as the Firebase e-commerce events describe it. [price] and [currency] are known only
 * for full menu items; the list views have just the formatted [displayPrice].
 */
data class FirebaseAnalyticsMenuItem(
    val itemId: String,
    val itemName: String,
    val itemCategory: String? = null,
    val price: Double? = null,
    val currency: String? = null,
    val displayPrice: String? = null,
)

/**
 * [endText] is the price text of the current selection when the item screen has one; otherwise
 * the base price is reported.
 */
fun MenuItemDomain.toFirebaseAnalyticsMenuItem(endText: String? = null): FirebaseAnalyticsMenuItem =
    FirebaseAnalyticsMenuItem(
        itemId = itemId,
        itemName = name,
        price = price.value / CENTS_PER_UNIT,
        currency = price.currency,
        displayPrice = endText ?: displayPrice,
    )

fun FeaturedItemDomain.toFirebaseAnalyticsMenuItem(): FirebaseAnalyticsMenuItem =
    FirebaseAnalyticsMenuItem(
        itemId = id,
        itemName = name,
        itemCategory = categoryId,
        displayPrice = price,
    )

fun ReorderItemDomain.toFirebaseAnalyticsMenuItem(): FirebaseAnalyticsMenuItem =
    FirebaseAnalyticsMenuItem(
        itemId = itemId,
        itemName = itemName,
        itemCategory = categoryId,
        displayPrice = displayPrice,
    )

// Prices are kept in minor units; analytics wants major units, as the item screen reports them.
private const val CENTS_PER_UNIT = 100.0
