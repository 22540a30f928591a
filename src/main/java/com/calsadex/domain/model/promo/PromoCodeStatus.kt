package com.calsadex.domain.model.promo

/** The outcome of looking up a promo code; each failure has its own message. */
enum class PromoCodeStatus {
    VALID,
    REDEEMED,
    EXPIRED,
    DEACTIVATED,
    PROTECTED,
    NOT_FOUND,
    UNSPECIFIED,
}
