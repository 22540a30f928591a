package com.brarilio.android.logging

import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel

/**
 * Makes the error reporter and breadcrumbs the app injects. Both hand their data to Sentry; until
 * Sentry is started with a DSN, its calls do nothing.
 */
object DDErrorTracker {

    fun createReporter(): DDErrorReporter = object : DDErrorReporter {
        override fun report(t: Throwable, message: String) {
            Sentry.captureException(t) { scope -> scope.setExtra("message", message) }
        }
    }

    fun createBreadcrumbs(): DDBreadcrumbs = object : DDBreadcrumbs {
        override fun add(
            level: DDBreadcrumbs.Level,
            type: String,
            message: String,
            dataMap: Map<String, String?>,
        ) {
            val breadcrumb = Breadcrumb(message).apply {
                this.type = type
                this.level = level.toSentryLevel()
                // Sentry takes no null data values, so keys without a value are left out.
                dataMap.forEach { (key, value) -> if (value != null) setData(key, value) }
            }
            Sentry.addBreadcrumb(breadcrumb)
        }
    }

    private fun DDBreadcrumbs.Level.toSentryLevel(): SentryLevel = when (this) {
        DDBreadcrumbs.Level.DEBUG -> SentryLevel.DEBUG
        DDBreadcrumbs.Level.INFO -> SentryLevel.INFO
        DDBreadcrumbs.Level.WARNING -> SentryLevel.WARNING
        DDBreadcrumbs.Level.ERROR -> SentryLevel.ERROR
    }
}
