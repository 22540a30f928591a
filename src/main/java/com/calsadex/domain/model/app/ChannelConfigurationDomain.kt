package com.calsadex.domain.model.app

/** The channels the merchant's loyalty programme runs on; in-store earning needs [inStoreEnabled]. */
data class ChannelConfigurationDomain(
    val storefrontEnabled: Boolean = true,
    val marketplaceEnabled: Boolean = false,
    val inStoreEnabled: Boolean = false,
)
