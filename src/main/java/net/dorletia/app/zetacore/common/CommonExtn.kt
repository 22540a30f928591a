package net.dorletia.app.zetacore.common

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Returns 0 when parsing fails, including text that does not match the pattern.
 */
internal fun String.isoToMilliSeconds(): Long {
    var time: Long = 0
    try {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        val date = sdf.parse(this)
        if (date != null) {
            time = date.time
        }
    } catch (ignored: Exception) {
    }
    return time
}
