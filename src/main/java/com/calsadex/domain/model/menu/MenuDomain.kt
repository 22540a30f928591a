package com.calsadex.domain.model.menu

/**
 * The store's menu: its categories, the featured items with their section title, and the optional
 * home page carousel of promoted items and links.
 */
data class MenuDomain(
    val id: String,
    val categories: List<CategoryDomain> = emptyList(),
    val featuredItems: List<FeaturedItemDomain> = emptyList(),
    val featuredItemsTitle: String = "",
    val homePageCarousel: HomePageCarouselDomain? = null,
)

/** [backgroundColor] is a colour string such as "#FFAA00", or null for none. */
data class HomePageCarouselDomain(
    val title: String = "",
    val backgroundColor: String? = null,
    val cards: List<HomePageCarouselCardDomain> = emptyList(),
)

/** A card opens the item when [itemId] and [menuId] are set, otherwise [link]. */
data class HomePageCarouselCardDomain(
    val imageUrl: String,
    val itemId: String? = null,
    val menuId: String? = null,
    val link: String? = null,
)
