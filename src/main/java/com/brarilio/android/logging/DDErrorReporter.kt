package com.brarilio.android.logging

/**
 * Sends caught errors to the error-tracking service. [DDErrorTracker.createReporter] makes the
 * app's instance.
 */
interface DDErrorReporter {

    /** Reports [t] with [message] as the text that describes it. */
    fun report(t: Throwable, message: String)
}
