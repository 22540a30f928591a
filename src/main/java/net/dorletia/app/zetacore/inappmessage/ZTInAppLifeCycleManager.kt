/*
 * Declares hooks that tie in-app handling to app setup, pause, resume and the current activity.
 */
package net.dorletia.app.zetacore.inappmessage

import android.app.Activity
import android.content.Context

interface ZTInAppLifeCycleManager {
    fun init(context: Context)
    fun applicationOnPause()
    fun applicationOnResume()
    fun setActivity(activity: Activity?)
}
