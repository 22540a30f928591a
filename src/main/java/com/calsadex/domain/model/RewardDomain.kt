package com.calsadex.domain.model

import kotlinx.serialization.Serializable

/**
 * One in-store or online reward of the user's loyalty account. It is serializable because the
 * rewards screen sends the available rewards to analytics as a JSON array.
 */
@Serializable
data class RewardDomain(
    val rewardId: String? = null,
    val name: String,
    val description: String? = null,
    val redemption: RedemptionDomain? = null,
)

/**
 * How a claimed reward is redeemed. [expirationTime] is an ISO-8601 instant such as
 * "2025-05-01T23:59:00Z", as the back end sends it; null when the reward does not expire.
 */
@Serializable
data class RedemptionDomain(
    val redeemed: Boolean = false,
    val message: String? = null,
    val description: String? = null,
    val expirationTime: String? = null,
    val securityCode: String? = null,
)
