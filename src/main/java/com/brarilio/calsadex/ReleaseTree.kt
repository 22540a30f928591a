/*
 * Forwards each Timber log of INFO priority or higher to the injected breadcrumb and error
 * services, to Sentry breadcrumbs and to FullStory's log. Every accepted call adds a breadcrumb to
 * both breadcrumb stores and writes a FullStory entry. Only calls that carry a throwable also
 * reach the error reporter. Three parallel when mappings turn the Android priority into each
 * service's own level enum, so they have to be kept in step.
 */
package com.brarilio.calsadex

import android.util.Log
import com.brarilio.android.logging.DDBreadcrumbs
import com.brarilio.android.logging.DDErrorReporter
import com.fullstory.FS
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel
import javax.inject.Inject
import kotlin.collections.emptyMap
import kotlin.collections.mapOf
import timber.log.Timber

public class ReleaseTree @Inject constructor(
    private val errorReporter: DDErrorReporter,
    private val breadcrumbs: DDBreadcrumbs
) : Timber.Tree() {

    /**
     * Timber checks this before calling log(), so VERBOSE and DEBUG calls, including every
     * Timber.d in the app, never reach the services below.
     */
    override fun isLoggable(tag: String?, priority: Int): Boolean = priority != Log.VERBOSE && priority != Log.DEBUG

    override fun log(priority: Int, tagOrNull: String?, message: String, t: Throwable?) {
        if (message.isEmpty() && t == null) return

        // Untagged calls are grouped under this one fixed tag in every service.
        val tag = tagOrNull ?: "TimberTag"
        // only report to the error reporter when a throwable is attached
        if (t != null) {
            errorReporter.report(t, "$tag: ${t.message}")
        }

        breadcrumbs.add(
            level = getDDBreadcrumbsLevel(priority),
            type = tag,
            message = "$tag-> $message",
            dataMap = if (t != null) {
                mapOf("exception" to t.message)
            } else {
                emptyMap()
            }
        )

        Sentry.addBreadcrumb(
            Breadcrumb().apply {
                category = tag
                level = getSentryBreadcrumbsLevel(priority)
                this.message = "$tag:: $message"
            }
        )

        FS.log(
            getFullstoryLevel(priority),
            "$tag--> $message"
        )
    }

    /**
     * Only INFO, WARN and ERROR get their own level. Since isLoggable already drops VERBOSE and
     * DEBUG, in practice only Log.ASSERT falls through to the DEBUG default here.
     */
    private fun getDDBreadcrumbsLevel(priority: Int): DDBreadcrumbs.Level = when (priority) {
        Log.INFO -> DDBreadcrumbs.Level.INFO
        Log.WARN -> DDBreadcrumbs.Level.WARNING
        Log.ERROR -> DDBreadcrumbs.Level.ERROR
        else -> DDBreadcrumbs.Level.DEBUG
    }

    private fun getSentryBreadcrumbsLevel(priority: Int): SentryLevel = when (priority) {
        Log.INFO -> SentryLevel.INFO
        Log.WARN -> SentryLevel.WARNING
        Log.ERROR -> SentryLevel.ERROR
        else -> SentryLevel.DEBUG
    }

    private fun getFullstoryLevel(priority: Int): FS.LogLevel = when (priority) {
        Log.INFO -> FS.LogLevel.INFO
        Log.WARN -> FS.LogLevel.WARN
        Log.ERROR -> FS.LogLevel.ERROR
        else -> FS.LogLevel.DEBUG
    }
}
