package net.dorletia.app.zetacore.inappmessage

import net.dorletia.app.zetacore.inappmessage.model.ZTInAppWebViewConfig

interface ZTInAppMessageManager {

    /** Starts the In-App Messages*/
    fun start()

    /** Stop the In-App Messages*/
    fun stop()

    /** This method returns a value whether the In-App engine is currently running or not*/
    val status: Boolean

    /**
     * Null is accepted and replaces any callback set earlier.
     */
    fun setCallBack(inAppMessageCallBack : ZTInAppMessageLifeCycle?)

    fun setInAppWebViewConfig(ztInAppWebViewConfig : ZTInAppWebViewConfig)




}
