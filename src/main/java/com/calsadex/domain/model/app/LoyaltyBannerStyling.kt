package com.calsadex.domain.model.app

/** The look of the loyalty banners on the menu and rewards screens. */
enum class LoyaltyBannerStyling {
    LOYALTY_BANNER_STYLING_DEFAULT,
}
