package com.calsadex.domain.model.util

import com.calsadex.domain.model.storedetails.AvailabilityWindow
import com.calsadex.domain.model.storedetails.StorefrontDailyHours
import com.calsadex.domain.model.storedetails.StorefrontWeeklyHours
import java.time.DayOfWeek

// Sample ordering hours for the store details previews.

/** Every day open 9:30am to 10:00pm for pickup and delivery, Monday first. */
fun createStorefrontWeeklyHours(): StorefrontWeeklyHours =
    DayOfWeek.entries.associateWith { openDay() }

/**
 * Weekdays only, with Monday closed and Friday open late; the weekend has no hours and so has
 * no rows.
 */
fun createStoreHoursWithPartialWeekdays(): StorefrontWeeklyHours =
    linkedMapOf(
        DayOfWeek.MONDAY to StorefrontDailyHours(closed = true, asapPickup = emptyList(), asapDelivery = emptyList()),
        DayOfWeek.TUESDAY to openDay(),
        DayOfWeek.WEDNESDAY to openDay(),
        DayOfWeek.THURSDAY to openDay(),
        DayOfWeek.FRIDAY to openDay(end = "11:30pm"),
    )

private fun openDay(start: String = "9:30am", end: String = "10:00pm"): StorefrontDailyHours =
    StorefrontDailyHours(
        closed = false,
        asapPickup = listOf(AvailabilityWindow(start, end)),
        asapDelivery = listOf(AvailabilityWindow(start, end)),
    )
