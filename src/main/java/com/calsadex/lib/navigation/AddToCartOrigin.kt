package com.calsadex.lib.navigation

/** Where the item screen was opened from; it decides what happens after the item is added. */
enum class AddToCartOrigin {
    MenuItem,
    FeaturedItem,
    PromoCode,
    ReorderCarousel,
    ReorderTab,
    CartScreen,
    OclRewardDeepLink,
    ComboUpsell,
    ;

    companion object {
        /** Reads the name carried in the nav argument; an unknown or missing name gives null. */
        fun fromString(value: String?): AddToCartOrigin? = entries.firstOrNull { it.name == value }

        fun toString(origin: AddToCartOrigin?): String = origin?.name.orEmpty()
    }
}
