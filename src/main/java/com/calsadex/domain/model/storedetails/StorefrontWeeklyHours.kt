package com.calsadex.domain.model.storedetails

import java.time.DayOfWeek

/**
 * A store's ordering hours by day, in the order the store details list them. A day without hours
 * maps to null and shows as unavailable; a day missing from the map gets no row.
 */
typealias StorefrontWeeklyHours = Map<DayOfWeek, StorefrontDailyHours?>
