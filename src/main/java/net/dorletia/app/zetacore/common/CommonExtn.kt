package net.dorletia.app.zetacore.common

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Returns 0 when parsing fails, including text that does not match the pattern.
 */
internal fun String.isoToMilliSeconds(): Long {
    var time: Long = 0
    try {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        // The trailing Z means UTC, so the time is read in UTC rather than the device's zone.
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val date = sdf.parse(this)
        if (date != null) {
            time = date.time
        }
    } catch (ignored: Exception) {
    }
    return time
}
