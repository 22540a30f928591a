/*
 * Forwards warnings to the FullStory log, but only in debuggable builds.
 */
package com.brarilio.android.core

import android.content.pm.ApplicationInfo
import com.fullstory.FS

object CoreLogger {

    /**
     * Checked on the first warn call, then cached for the life of the process.
     */
    private val isDebuggable by lazy { (CommonCore.appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 }

    @JvmStatic
    fun warn(tag: String, logMessage: String) {
        if (!isDebuggable) return
        FS.log_w(tag, logMessage)
    }
}
