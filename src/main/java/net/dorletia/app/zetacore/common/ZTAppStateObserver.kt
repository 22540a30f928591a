/*
 * Follows process-wide foreground and background changes and forwards them to the client's
 * auto-tracking and in-app messaging. The first onStart syncs device details, records the first
 * app open and initialises in-app messaging. Every onStart then marks the app active and
 * re-attaches the remembered activity. Pause and resume go to in-app messaging, and onStop marks
 * the app inactive. The activity is held only through a WeakReference.
 */
package net.dorletia.app.zetacore.common

import android.app.Activity
import android.content.Context

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.dorletia.app.zetacore.ZetaClient
import net.dorletia.app.zetacore.inappmessage.ZTInAppLifeCycleManager
import net.dorletia.app.zetacore.inappmessage.ZTInAppMessageManagerImpl

internal class ZTAppStateObserver(private val context: Context) : DefaultLifecycleObserver {

    private var isAppFirstLaunch = true
    private val scope = CoroutineScope(Job() + Dispatchers.Main)
    private val inAppLifecycle: ZTInAppLifeCycleManager = ZTInAppMessageManagerImpl
    var currentActivity: WeakReference<Activity>? = null

    init {
        // Lifecycle observers must be added on the main thread, so registration is launched there
        // and runs at once when already on it.
        scope.launch(Dispatchers.Main.immediate) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this@ZTAppStateObserver)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        if (isAppFirstLaunch) {
            ZetaClient.user.syncDeviceDetails(context)
            ZetaClient.autoTrackEventManager.appOpenFirstTime()
            inAppLifecycle.init(context)
        }

        ZetaClient.autoTrackEventManager.appActive()
        currentActivity?.get()?.let {
            inAppLifecycle.setActivity(it)
        }

        // Cleared only after the first-launch work, so later starts skip it.
        isAppFirstLaunch = false
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        inAppLifecycle.applicationOnPause()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        inAppLifecycle.applicationOnResume()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        ZetaClient.autoTrackEventManager.appInactive()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        inAppLifecycle.setActivity(null)
        super.onDestroy(owner)
    }


    /**
     * A null activity keeps the old weak reference but still clears the activity in in-app
     * messaging.
     */
    fun setCurrentActivity(activity: Activity?) {
        activity?.let {
            currentActivity = WeakReference(it)
        }
        inAppLifecycle.setActivity(activity)
    }
}
