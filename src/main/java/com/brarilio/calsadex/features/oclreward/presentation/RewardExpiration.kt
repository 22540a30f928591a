package com.brarilio.calsadex.features.oclreward.presentation

import com.calsadex.domain.model.RewardDomain
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.FormatStyle
import timber.log.Timber

/**
 * True once the reward's redemption has passed its expiration time. A reward without one, or
 * with a time the back end sent in another format, never counts as expired, so it stays listed.
 */
fun isExpired(reward: RewardDomain): Boolean {
    val expirationTime = reward.redemption?.expirationTime ?: return false
    return parseInstant(expirationTime)?.isBefore(Instant.now()) ?: false
}

/** The ISO-8601 [expirationTime] as a medium date and short time in the device's time zone. */
fun toCurrentTimeZoneString(expirationTime: String): String =
    parseInstant(expirationTime)?.let {
        DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT)
            .withZone(ZoneId.systemDefault())
            .format(it)
    } ?: expirationTime

private fun parseInstant(value: String): Instant? =
    try {
        Instant.parse(value)
    } catch (e: DateTimeParseException) {
        Timber.w(e, "Unreadable reward expiration time: $value")
        null
    }
