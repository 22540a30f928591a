/*
 * Sends each ZTLog level to the logcat call of the same level, with the tag and message passed
 * unchanged and nothing filtered or added.
 */
package net.dorletia.app.zetacore.logger

import android.util.Log

/**
 * The logger ZetaClient installs: Android's logcat.
 */
object ZTDefaultLogger : ZTLog {
    override fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    override fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    override fun v(tag: String, message: String) {
        Log.v(tag, message)
    }
}
