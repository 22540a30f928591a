package com.calsadex.domain.model.rewards

/**
 * The incentive (deal or reward) the user is ordering with, as the screens show it: [title] is
 * the banner text, [expirationTimeMillis] its end in epoch milliseconds (null when it does not
 * expire) and [cartItemId] the cart line an item-specific incentive belongs to.
 */
data class SelectedIncentive(
    val rewardId: String,
    val type: IncentiveType,
    val title: String,
    val alwaysShowBanner: Boolean,
    val incentiveDescription: String? = null,
    val expirationTimeMillis: Long? = null,
    val cartItemId: String? = null,
)
