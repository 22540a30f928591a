package com.brarilio.android.core

import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * Process-wide state of the in-house libraries. The application sets [appContext] at start,
 * before any library code that logs runs.
 */
object CommonCore {

    lateinit var appContext: Context

    /** True for a debuggable build, which is when the libraries write their logs. */
    fun isDebug(): Boolean = (appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
