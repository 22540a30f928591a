package com.calsadex.lib.analytic.core

import com.fullstory.FS
import timber.log.Timber

/** Where analytics events end up. The app binds [LogAnalyticEventSink]; tests may record instead. */
fun interface AnalyticEventSink {
    fun send(event: AnalyticEvent)
}

/**
 * Writes each event to Timber under the "Analytics" tag and to the FullStory session log, the two
 * outlets the app has for analytics (no analytics back end is served).
 */
object LogAnalyticEventSink : AnalyticEventSink {

    private const val TAG = "Analytics"

    override fun send(event: AnalyticEvent) {
        val line = "${event.type.wireName} ${event.name} ${event.attributes}"
        Timber.tag(TAG).i(line)
        FS.log(FS.LogLevel.INFO, line)
    }
}
