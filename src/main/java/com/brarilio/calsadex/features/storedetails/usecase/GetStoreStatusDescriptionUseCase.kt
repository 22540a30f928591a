package com.brarilio.calsadex.features.storedetails.usecase

import com.brarilio.android.core.Outcome
import com.brarilio.calsadex.R
import com.calsadex.domain.model.storedetails.StorefrontWeeklyHours
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.common.bindingOutcome
import java.time.LocalTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import javax.inject.Inject

/**
 * The line under a store's status: when an open store closes, or when a closed one opens again
 * ("today", "tomorrow" or the weekday). Empty when the time is not known. US stores show 12-hour
 * times, others 24-hour ones.
 */
class GetStoreStatusDescriptionUseCase @Inject constructor(
    private val stringResourcesProvider: StringResourcesProvider,
) {
    // The fulfilment flags and the subdivision are part of the call for the header's sake; the
    // wording is the same for every kind of order.
    @Suppress("UNUSED_PARAMETER")
    suspend operator fun invoke(
        isStoreOpen: Boolean,
        nextOpenTime: ZonedDateTime?,
        nextCloseTime: ZonedDateTime?,
        subdivisionCode: String?,
        isCurbside: Boolean,
        isDash: Boolean,
        isPickup: Boolean,
        countryCode: String?,
    ): Outcome<String> = bindingOutcome {
        val timeFormat = DateTimeFormatter.ofPattern(
            if (countryCode.isNullOrEmpty() || countryCode.equals("US", ignoreCase = true)) "h:mm a" else "HH:mm",
            Locale.US,
        )
        when {
            isStoreOpen && nextCloseTime != null ->
                stringResourcesProvider.getString(R.string.store_status_open_description, nextCloseTime.format(timeFormat))
            !isStoreOpen && nextOpenTime != null -> {
                val today = ZonedDateTime.now(nextOpenTime.zone).toLocalDate()
                val openDay = nextOpenTime.toLocalDate()
                val time = nextOpenTime.format(timeFormat)
                when (openDay) {
                    today -> stringResourcesProvider.getString(R.string.store_status_closed_description_today, time)
                    today.plusDays(1) -> stringResourcesProvider.getString(R.string.store_status_closed_description_tomorrow, time)
                    else -> stringResourcesProvider.getString(
                        R.string.store_status_closed_description,
                        openDay.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.US),
                        time,
                    )
                }
            }
            else -> ""
        }
    }
}

/**
 * The next moment after [now] at which a pickup window of these hours starts, looking a week
 * ahead; null when no day has a window. Window times are "HH:mm" in the store's zone, [now]'s zone.
 */
fun StorefrontWeeklyHours.nextOpenTime(now: ZonedDateTime): ZonedDateTime? =
    windowsFrom(now).map { it.first }.firstOrNull { it.isAfter(now) }

/** The end of the pickup window [now] falls in; null when the store is not open at [now]. */
fun StorefrontWeeklyHours.nextCloseTime(now: ZonedDateTime): ZonedDateTime? =
    windowsFrom(now).firstOrNull { (start, end) -> !now.isBefore(start) && now.isBefore(end) }?.second

// The windows of today and the next seven days as start and end times, in order.
private fun StorefrontWeeklyHours.windowsFrom(now: ZonedDateTime): List<Pair<ZonedDateTime, ZonedDateTime>> =
    (0L..7L).flatMap { offset ->
        val date = now.toLocalDate().plusDays(offset)
        val hours = this[date.dayOfWeek]
        if (hours == null || hours.closed == true) return@flatMap emptyList()
        hours.asapPickup.orEmpty().mapNotNull { window ->
            val start = runCatching { LocalTime.parse(window.start) }.getOrNull() ?: return@mapNotNull null
            val end = runCatching { LocalTime.parse(window.end) }.getOrNull() ?: return@mapNotNull null
            date.atTime(start).atZone(now.zone) to date.atTime(end).atZone(now.zone)
        }
    }
