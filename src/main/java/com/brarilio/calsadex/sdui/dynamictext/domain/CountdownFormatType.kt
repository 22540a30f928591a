package com.brarilio.calsadex.sdui.dynamictext.domain

/**
 * How a dynamic text shows the time left before its expiration. [NONE] shows the text as given,
 * without a countdown.
 */
enum class CountdownFormatType {
    NONE,
    HOURS_AND_MINUTES,
    MINUTES_AND_SECONDS,
}
