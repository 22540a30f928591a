/*
 * Turns a JSON array of objects with "index" and "log" fields into LogEntry values, keeping their
 * order.
 */
@file:JvmName("ZTReportErrorResponseKt")

package net.dorletia.app.zetacore.report_error.model

import org.json.JSONArray

fun JSONArray.toLogEntryList(): List<LogEntry> {
    val list = mutableListOf<LogEntry>()
    // An empty array gives an empty list. A non-object element or a missing field throws
    // JSONException.
    for (i in 0 until length()) {
        val entryJson = getJSONObject(i)
        val index = entryJson.getInt("index")
        val log = entryJson.getString("log")
        list.add(LogEntry(index, log))
    }

    return list
}
