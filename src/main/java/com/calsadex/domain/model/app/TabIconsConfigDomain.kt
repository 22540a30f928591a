package com.calsadex.domain.model.app

/**
 * Merchant-specific icons for the bottom navigation tabs. They replace the built-in icons only
 * when [enabled] is set and the tab's URL is not empty.
 */
data class TabIconsConfigDomain(
    val enabled: Boolean = false,
    val orderIconUrl: String = "",
    val rewardsIconUrl: String = "",
    val reorderTabIconUrl: String = "",
    val scanIconUrl: String = "",
    val accountIconUrl: String = "",
)
