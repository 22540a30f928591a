/*
 * Callbacks for when the app moves to foreground or background.
 */
package com.brarilio.android.core.lifecycle

interface AppLifecycleStateChangeListener {
    fun onAppForegrounded()
    fun onAppBackgrounded()
}
