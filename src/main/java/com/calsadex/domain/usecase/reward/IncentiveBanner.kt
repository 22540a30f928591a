package com.calsadex.domain.usecase.reward

import java.util.concurrent.TimeUnit

/** The screen an incentive banner is shown on. */
enum class IncentiveBannerContext {
    Menu,
    ItemDetail,
}

/** What an incentive banner says; [alwaysShowBanner] keeps it shown after the user dismissed it. */
data class IncentiveBannerData(
    val text: String,
    val alwaysShowBanner: Boolean,
)

/** Whether a screen shows the banner of the incentive the user selected. */
sealed class IncentiveBannerResult {
    data class Show(val data: IncentiveBannerData) : IncentiveBannerResult()

    /** The incentive has expired since it was selected: the screen tells the user once. */
    data object Expired : IncentiveBannerResult()

    data object Hidden : IncentiveBannerResult()
}

/**
 * Deep links carry an incentive's expiry in epoch seconds, some in milliseconds. A value too
 * small to be milliseconds of this century is taken as seconds and converted; null for a value
 * that is not positive.
 */
fun Long.enrichExpirationMillis(): Long? = when {
    this <= 0 -> null
    this < SECONDS_LIMIT -> TimeUnit.SECONDS.toMillis(this)
    else -> this
}

/** True once [expirationMillis] (epoch milliseconds) has passed. */
fun isIncentiveExpired(expirationMillis: Long): Boolean = expirationMillis <= System.currentTimeMillis()

// Epoch seconds stay below 10^11 until the year 5138; milliseconds passed it in 1973.
private const val SECONDS_LIMIT = 100_000_000_000L
