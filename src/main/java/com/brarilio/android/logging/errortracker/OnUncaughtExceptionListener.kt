package com.brarilio.android.logging.errortracker

/**
 * Told of an uncaught exception before the process's fallback handler runs, which may end the
 * process.
 */
fun interface OnUncaughtExceptionListener {
    fun uncaughtException(thread: Thread, throwable: Throwable)
}
