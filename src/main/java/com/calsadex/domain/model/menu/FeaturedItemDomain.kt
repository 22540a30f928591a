package com.calsadex.domain.model.menu

/**
 * An item promoted at the top of the menu. Its texts are already formatted by the back end
 * ([price] e.g. "$5.99") and empty when absent.
 */
data class FeaturedItemDomain(
    val id: String,
    val categoryId: String = "",
    val menuId: String = "",
    val cursor: String = "",
    val name: String = "",
    val price: String = "",
    val imageUrl: String = "",
    val calloutString: String = "",
    val ratingString: String = "",
    val comboPricingDisplay: String = "",
)
