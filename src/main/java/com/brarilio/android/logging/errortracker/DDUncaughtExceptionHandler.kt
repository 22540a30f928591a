package com.brarilio.android.logging.errortracker

import com.brarilio.android.logging.DDLog
import com.fullstory.FS

/**
 * Overrides [FS.getDefaultUncaughtExceptionHandler] with
 * a handler that logs the exception and then passes the [uncaughtException] call to the fall back handler
 */
class DDUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {

    private var defaultUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? = null
    private var internalCrashListener: OnUncaughtExceptionListener? = null

    /**
     * The handler already installed on FS is recorded before this one replaces it, so close() can
     * put it back.
     */
    fun init(crashListener: OnUncaughtExceptionListener) {

        // Keep track of the default exception handler (i.e. the fallback)
        defaultUncaughtExceptionHandler = FS.getDefaultUncaughtExceptionHandler()

        // Override the default exception handler to this handler
        FS.setDefaultUncaughtExceptionHandler(this)

        // Keep track of a crash listener that is notified on a crash
        internalCrashListener = crashListener
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        DDLog.w(TAG, "Detected an uncaught exception: " + e.message + ".")

        DDLog.w(TAG, "Passing it to default handler, and crashing")

        // The listener runs before the fallback because the fallback may end the process, and
        // anything after it might not run.
        internalCrashListener?.uncaughtException(t, e)

        // If no fallback was recorded, the exception goes no further than the log and the
        // listener.
        defaultUncaughtExceptionHandler?.uncaughtException(t, e)
    }

    fun close() {
        // This restores whatever handler was recorded at init, which may be null.
        FS.setDefaultUncaughtExceptionHandler(defaultUncaughtExceptionHandler)
        defaultUncaughtExceptionHandler = null
        internalCrashListener = null
    }

    companion object {
        private const val TAG = "DDUncaughtExceptionHandler"
    }
}
