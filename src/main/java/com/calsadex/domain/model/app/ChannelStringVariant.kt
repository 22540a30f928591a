package com.calsadex.domain.model.app

/** Which ordering channels earn rewards; it picks the wording of the "earn rewards" text. */
enum class ChannelStringVariant {
    STOREFRONT_ONLY,
    STOREFRONT_AND_MARKETPLACE,
    STOREFRONT_AND_INSTORE,
    ALL_CHANNELS,
    UNSPECIFIED,
}
