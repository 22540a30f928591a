package com.brarilio.calsadex.sdui.dynamictext.ui

import com.brarilio.calsadex.sdui.dynamictext.domain.CountdownFormatType

private const val MS_PER_SECOND = 1_000L
private const val SECONDS_PER_MINUTE = 60L
private const val MINUTES_PER_HOUR = 60L
private const val HOURS_PER_DAY = 24L

/** Writes the time left of a dynamic text's countdown, such as "1d 2h 5m" or "4m 30s". */
object DynamicTextFormatter {

    /**
     * Formats [remainingMs] in the units of [formatType], each unit rounded down, so a countdown
     * never promises more time than is left; a passed expiration counts as no time left.
     *
     * Days and hours are leading units: each is shown when it is not zero, when a larger unit is
     * shown, or when its flag ([showZeroDays], [showZeroHours]) asks to show it at zero. Minutes,
     * and seconds for [CountdownFormatType.MINUTES_AND_SECONDS], are always shown. With
     * [CountdownFormatType.NONE] there is no countdown and the result is empty.
     */
    fun format(
        remainingMs: Long,
        formatType: CountdownFormatType,
        showZeroHours: Boolean,
        showZeroDays: Boolean,
    ): String {
        if (formatType == CountdownFormatType.NONE) return ""
        val totalSeconds = remainingMs.coerceAtLeast(0L) / MS_PER_SECOND
        val totalMinutes = totalSeconds / SECONDS_PER_MINUTE
        val totalHours = totalMinutes / MINUTES_PER_HOUR
        val days = totalHours / HOURS_PER_DAY
        val hours = totalHours % HOURS_PER_DAY

        val showDays = days > 0 || showZeroDays
        val showHours = showDays || hours > 0 || showZeroHours
        return buildList {
            if (showDays) add("${days}d")
            if (showHours) add("${hours}h")
            add("${totalMinutes % MINUTES_PER_HOUR}m")
            if (formatType == CountdownFormatType.MINUTES_AND_SECONDS) add("${totalSeconds % SECONDS_PER_MINUTE}s")
        }.joinToString(" ")
    }

    /**
     * Puts [formatted] where [placeholder] stands in [text]. An empty placeholder marks no place,
     * so the text is returned unchanged.
     */
    fun applyPlaceholder(text: String, placeholder: String, formatted: String): String {
        if (placeholder.isEmpty()) return text
        return text.replace(placeholder, formatted)
    }
}
