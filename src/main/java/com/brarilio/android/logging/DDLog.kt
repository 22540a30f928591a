package com.brarilio.android.logging

import timber.log.Timber

/**
 * The in-house libraries' log. It writes through Timber, so the app's trees decide where the
 * lines go.
 */
object DDLog {

    fun w(tag: String, message: String) {
        Timber.tag(tag).w(message)
    }
}
