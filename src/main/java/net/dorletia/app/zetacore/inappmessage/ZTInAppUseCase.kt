/*
 * Defines the contract for an in-app messaging controller: setters for web view config, host
 * activity and lifecycle callback, plus start, stop, pause, resume and an active check.
 */
package net.dorletia.app.zetacore.inappmessage

import android.app.Activity

import net.dorletia.app.zetacore.inappmessage.model.ZTInAppWebViewConfig

interface ZTInAppUseCase {

    fun init()

    fun setInAppWebViewConfig(ztInAppWebViewConfig: ZTInAppWebViewConfig)
    fun setActivity(activity: Activity?)
    fun setCallCallBack(inAppCallBack: ZTInAppMessageLifeCycle?)

    fun onApplicationPause()
    fun onApplicationResume()
    fun inAppStart()
    fun inAppStop()
    fun isActive():Boolean

}
