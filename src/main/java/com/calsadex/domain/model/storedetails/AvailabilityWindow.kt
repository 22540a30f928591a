package com.calsadex.domain.model.storedetails

/**
 * One opening window of a day, e.g. "9:30am" to "10:00pm". [displayText], when the back end words
 * the window itself, replaces "start - end".
 */
data class AvailabilityWindow(
    val start: String,
    val end: String,
    val displayText: String? = null,
)
