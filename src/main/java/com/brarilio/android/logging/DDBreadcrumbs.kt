package com.brarilio.android.logging

/**
 * Records what the app did before an error, so a report shows the steps that led to it.
 * [DDErrorTracker.createBreadcrumbs] makes the app's instance.
 */
interface DDBreadcrumbs {

    enum class Level {
        DEBUG,
        INFO,
        WARNING,
        ERROR,
    }

    /** Records one step; [type] groups steps of one kind, [dataMap] holds its details. */
    fun add(level: Level, type: String, message: String, dataMap: Map<String, String?>)
}
