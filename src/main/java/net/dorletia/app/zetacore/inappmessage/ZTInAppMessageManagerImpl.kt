package net.dorletia.app.zetacore.inappmessage

import android.app.Activity
import android.content.Context
import kotlinx.coroutines.SupervisorJob
import net.dorletia.app.zetacore.ZetaClient
import net.dorletia.app.zetacore.common.ZTComponent
import net.dorletia.app.zetacore.common.ZTIOScope
import net.dorletia.app.zetacore.inappmessage.model.ZTInAppWebViewConfig

/**Manager which control and handle the in-app message and its life-cycle.
This singleton class has methods like init(), applicationOnPause(),
applicationOnResume(), start(), stop(), setCallBack(), setInAppWebViewConfig() and setActivity()
and the property status.

**/
object ZTInAppMessageManagerImpl : ZTComponent(), ZTInAppLifeCycleManager, ZTInAppMessageManager {

    /**
     * Keeps a stop requested before init, so init can apply it once the use case exists.
     */
    private var isUserReadyShowInApp = true
    /**
     * Assigned only in init; applicationOnPause and applicationOnResume assume it is
     * already set.
     */
    private lateinit var inAppUseCase : ZTInAppUseCase
    private var inAppMessageCallBack: ZTInAppMessageLifeCycle? = null

    /**
     * Initializes the ZTInAppMessageManager.
     *
     * @param context The context of the application.
     */
    override fun init(context: Context) {
        // SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
        ztComponentScope = ZTIOScope(SupervisorJob())
        inAppUseCase = ZTInAppFactory.provideInAppUseCase(context)
        inAppUseCase.init()
        // Reapplies a callback set before init, because setCallBack only forwards it once the use
        // case exists.
        inAppMessageCallBack?.let {
            inAppUseCase.setCallCallBack(it) }

        if (!isUserReadyShowInApp) {
            inAppUseCase.inAppStop()
        }
        // Hands over the activity already in front, since setActivity calls made before init are
        // not kept.
        ZetaClient.appZTAppStateObserver?.currentActivity?.get()?.let{
            inAppUseCase.setActivity(it)
        }

    }

    /**
     * Called when the application is paused.
     */
    override fun applicationOnPause(){
        inAppUseCase.onApplicationPause()
    }

    /**
     * Called when the application is resumed.
     */
    override fun applicationOnResume(){
        if (this.isEnabled()) {
            inAppUseCase.onApplicationResume()
        }
    }


    /**
     * Starts the ZTInAppMessageManager.
     */
    override fun start(){
        isUserReadyShowInApp = true
        // Before init this only records the flag; init then just skips the stop and does not call
        // inAppStart.
        if (::inAppUseCase.isInitialized && this.isEnabled()) {
            inAppUseCase.inAppStart()
        }
    }

    /**
     * Stops the ZTInAppMessageManager.
     */
    override fun stop(){
        isUserReadyShowInApp = false
        if (::inAppUseCase.isInitialized) {
            inAppUseCase.inAppStop()
        }
    }

    /**
     * Returns the current status of the ZTInAppMessageManager.
     */
    override val status: Boolean
        get() = ::inAppUseCase.isInitialized && inAppUseCase.isActive()

    /**
     * Sets the callback for in-app message lifecycle events.
     *
     * @param inAppMessageCallBack The callback to set.
     */
    override fun setCallBack(inAppMessageCallBack: ZTInAppMessageLifeCycle?){
        this.inAppMessageCallBack = inAppMessageCallBack
        if (::inAppUseCase.isInitialized) {
            inAppUseCase.setCallCallBack(inAppMessageCallBack)
        }
    }

    /**
     * Sets the in-app web view configuration.
     *
     * @param ztInAppWebViewConfig The configuration to set.
     */
    override fun setInAppWebViewConfig(ztInAppWebViewConfig: ZTInAppWebViewConfig){
        if (::inAppUseCase.isInitialized) {
            inAppUseCase.setInAppWebViewConfig(ztInAppWebViewConfig)
        }
    }

    /**
     * Sets the current activity for the in-app message handling.
     *
     * @param activity The activity to set.
     */
    override fun setActivity(activity: Activity?){
        if (::inAppUseCase.isInitialized) {
            inAppUseCase.setActivity(activity)
        }
    }

}
