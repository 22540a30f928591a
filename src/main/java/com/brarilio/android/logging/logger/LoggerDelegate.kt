package com.brarilio.android.logging.logger

/**
 * One place the in-house libraries' log lines go, such as logcat.
 */
interface LoggerDelegate {

    /** Releases what the delegate holds; it logs nothing afterwards. */
    fun destroy()

    fun debug(tag: String, logMessage: String)

    fun warn(tag: String, logMessage: String)

    fun verbose(tag: String, logMessage: String)

    fun info(tag: String, logMessage: String)

    fun error(tag: String, logMessage: String)
}
