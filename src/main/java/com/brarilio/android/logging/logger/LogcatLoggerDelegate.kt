package com.brarilio.android.logging.logger

import com.brarilio.android.core.CommonCore
import com.fullstory.FS

internal class LogcatLoggerDelegate : LoggerDelegate {

    /**
     * CommonCore is read on the first log call, not at construction. The result then holds for
     * this object's lifetime.
     */
    private val isDebuggable by lazy { CommonCore.isDebug() }

    /**
     * There is nothing to release, because this delegate holds no resources.
     */
    override fun destroy() {
    }

    /**
     * Debug log
     *
     * @param tag
     * @param logMessage
     */
    override fun debug(tag: String, logMessage: String) {

        // Non-debug builds drop every level, errors included.
        if (!isDebuggable) return

        FS.log_d(tag, logMessage)

    }

    /**
     * Warn log
     *
     * @param tag
     * @param logMessage
     */
    override fun warn(tag: String, logMessage: String) {
        if (!isDebuggable) return

        FS.log_w(tag, logMessage)
    }

    /**
     * Verbose log
     *
     * @param tag
     * @param logMessage
     */
    override fun verbose(tag: String, logMessage: String) {
        if (!isDebuggable) return

        FS.log_v(tag, logMessage)
    }

    /**
     * Info log
     *
     * @param tag
     * @param logMessage
     */
    override fun info(tag: String, logMessage: String) {
        if (!isDebuggable) return

        FS.log_i(tag, logMessage)
    }

    /**
     * Error log
     *
     * @param tag
     * @param logMessage
     */
    override fun error(tag: String, logMessage: String) {
        if (!isDebuggable) return

        FS.log_e(tag, logMessage)
    }
}
