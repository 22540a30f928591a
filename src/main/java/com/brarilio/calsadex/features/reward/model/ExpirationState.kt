package com.brarilio.calsadex.features.reward.model

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * How a reward card tells its expiry: a date while it is days away, the same date in warning
 * colour in its last [URGENT_WINDOW_MILLIS], a ticking countdown in its last
 * [COUNTDOWN_WINDOW_MILLIS], then "expiring soon".
 */
sealed interface ExpirationState {

    data object NoExpiration : ExpirationState

    data class Normal(val expirationTimeMillis: Long) : ExpirationState

    data class Urgent(val expirationTimeMillis: Long) : ExpirationState

    data class LiveCountdown(val expirationTimeMillis: Long) : ExpirationState

    data object Expired : ExpirationState

    companion object {
        private const val COUNTDOWN_WINDOW_MILLIS = 60 * 60 * 1_000L
        private const val URGENT_WINDOW_MILLIS = 3 * 24 * COUNTDOWN_WINDOW_MILLIS
        private const val MILLIS_PER_SECOND = 1_000L
        private const val SECONDS_PER_MINUTE = 60L
        private const val SECONDS_PER_HOUR = 3_600L

        fun from(expires: Long?, now: Long): ExpirationState {
            if (expires == null) return NoExpiration
            val left = expires - now
            return when {
                left <= 0 -> Expired
                left <= COUNTDOWN_WINDOW_MILLIS -> LiveCountdown(expires)
                left <= URGENT_WINDOW_MILLIS -> Urgent(expires)
                else -> Normal(expires)
            }
        }

        /** "[prefix] Mar 5" in the device's time zone. */
        fun formatExpirationDate(millis: Long, prefix: String): String =
            "$prefix " + DateTimeFormatter.ofPattern("MMM d", Locale.getDefault())
                .withZone(ZoneId.systemDefault())
                .format(Instant.ofEpochMilli(millis))

        /** "[prefix] 12:05" for minutes and seconds left, with hours in front once there are any. */
        fun formatCountdown(diffMillis: Long, prefix: String): String {
            val seconds = (diffMillis / MILLIS_PER_SECOND).coerceAtLeast(0)
            val hours = seconds / SECONDS_PER_HOUR
            val minutes = seconds % SECONDS_PER_HOUR / SECONDS_PER_MINUTE
            val rest = seconds % SECONDS_PER_MINUTE
            val time = if (hours > 0) "%d:%02d:%02d".format(hours, minutes, rest) else "%02d:%02d".format(minutes, rest)
            return "$prefix $time"
        }
    }
}
