package net.dorletia.app.zetacore

import android.app.Activity
import android.content.Context
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.dorletia.app.zetacore.auth.ZTAuthManager
import net.dorletia.app.zetacore.common.ZTAppStateObserver
import net.dorletia.app.zetacore.common.ZTIOScope
import net.dorletia.app.zetacore.components.ZTPushComponent
import net.dorletia.app.zetacore.constants.ZTEndPoint
import net.dorletia.app.zetacore.database.ZTDBManager
import net.dorletia.app.zetacore.datastore.ZTAndroidDataDataStoreManager
import net.dorletia.app.zetacore.events.EventManager
import net.dorletia.app.zetacore.events.ZTAutoEventTrack
import net.dorletia.app.zetacore.events.ZTEventManagerImpl
import net.dorletia.app.zetacore.feature_flag.ZTFeatureFlagManagerImpl
import net.dorletia.app.zetacore.image.ZTGlideImageDownloader
import net.dorletia.app.zetacore.image.ZTImageLoader
import net.dorletia.app.zetacore.inappmessage.ZTInAppMessageManager
import net.dorletia.app.zetacore.inappmessage.ZTInAppMessageManagerImpl
import net.dorletia.app.zetacore.logger.ZTDefaultLogger
import net.dorletia.app.zetacore.logger.ZTLogger
import net.dorletia.app.zetacore.network.ZTException
import net.dorletia.app.zetacore.network.ZTOptInStatus
import net.dorletia.app.zetacore.network.ZTRequestManager
import net.dorletia.app.zetacore.network.ZTRestClient
import net.dorletia.app.zetacore.push.ZTPush
import net.dorletia.app.zetacore.report_error.ZTReportErrorManagerImpl
import net.dorletia.app.zetacore.user.ZTUserManager
import net.dorletia.app.zetacore.user.ZTUserManagerImpl

object ZetaClient {

    /**
     * Entry point for the ZetaCore SDK.
     * Responsible for initializing all feature managers such as Logger, RequestManager, UserManager, etc.
     */

    internal val ztioScope: ZTIOScope = ZTIOScope(SupervisorJob())

    /**
     * Reading any lateinit field before initialize throws UninitializedPropertyAccessException.
     * Check isInitialized first.
     */
    lateinit var inApp: ZTInAppMessageManager

    lateinit var imageLoader: ZTImageLoader

    lateinit var user: ZTUserManager

    lateinit var event: EventManager
    internal lateinit var autoTrackEventManager: ZTAutoEventTrack

    private var ztReportErrorManager: ZTReportErrorManagerImpl? = null

    internal var requestManager: ZTRequestManager = ZTRequestManager
    internal var pushComponent: ZTPushComponent = ZTPush
    internal var appZTAppStateObserver: ZTAppStateObserver? = null

    private var isPushTokenNeedToUpdate = false


    private val initLock = Any()

    @Volatile
    private var isInitializationComplete = false

    /**
     * Only initializeWithStoredConfiguration sets this.
     */
    @Volatile
    internal var isInitializedInBackGround = false

    /**
     * Initializes the ZetaClient using stored configuration and user opt-in status.
     * This method is intended for use when app restarts and configuration has been previously stored.
     * If no configuration is found in DataStore, the provided [onError] callback is invoked.
     *
     * @param context Application context.
     * @param onCompleted Callback invoked after initialization completes successfully.
     * @param onError Callback invoked in case of failure (e.g., if config is missing or an exception occurs).
     */

    internal fun initializeWithStoredConfiguration(
        context: Context, onCompleted: () -> Unit, onError: (Throwable) -> Unit = {}
    ) {
        // The unlocked read is enough here because isInitializationComplete is volatile.
        // Completion is reported without touching DataStore again.
        if (isInitializationComplete) {
            onCompleted()
            return
        }

        // DataStore must be initialized before the coroutine reads the configuration and opt-in
        // status from it.
        ZTAndroidDataDataStoreManager.init(context.applicationContext)

        ztioScope.launch {
            try {
                val configuration = ZTAndroidDataDataStoreManager.getConfiguration()
                val optInStatus = ZTAndroidDataDataStoreManager.getOptInStatus()

                if (configuration != null) {
                    // The stored opt-in status overrides whatever optIn the stored config holds.
                    // Only OPT_IN maps to true, so a missing or any other status restores the
                    // config as not opted in.
                    synchronized(initLock) {
                        initialize(
                            context = context, config = configuration.copy(optIn = optInStatus == ZTOptInStatus.OPT_IN)
                        )
                        // This is set only after initialize returns. A later explicit initialize call
                        // then goes to updateTheConfig instead of being dropped by the completed
                        // check.
                        isInitializedInBackGround = true
                    }
                    onCompleted()
                } else {
                    onError(ZTException("Configuration not found in DataStore. Please initialize ZetaClient with a valid configuration."))
                }
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    /**
     * Initializes the ZetaClient with the given configuration and sets up all modules:
     * Auth, Network, DB, Logger, User, Event and InApp modules.
     *
     * @param context Application context.
     * @param config Configuration object containing authentication details, request options, and other tracking environments.
     */
    fun initialize(context: Context, config: ZTConfig) {
        // Only the application context is kept, so the singletons never hold an Activity.
        val context = context.applicationContext

        // This is the fast path. If initialization already completed in the
        // foreground, the call is ignored. Only a background-restored client accepts the new
        // config.
        if (isInitializationComplete) {
            synchronized(initLock) {
                if (isInitializedInBackGround) {
                    updateTheConfig(context, config)
                }
            }
            return
        }

        synchronized(initLock) {
            // This is rechecked under the lock. If another thread completed initialization between
            // the unlocked check and here, the config is applied as an update instead of running
            // setup twice.
            if (!isInitializedInBackGround) {
                if (isInitializationComplete) {
                    updateTheConfig(context, config)
                } else {
                    // The manager is created once and reused. It is re-initialized with each
                    // config that reaches this branch.
                    if (ztReportErrorManager == null) {
                        ztReportErrorManager = ZTReportErrorManagerImpl()
                    }
                    ztReportErrorManager?.init(config, context)
                    ZTLogger.init(ZTDefaultLogger, config.isLoggingEnabled, ztReportErrorManager)
                    if (!::imageLoader.isInitialized) {
                        imageLoader =
                            ZTGlideImageDownloader(context)
                    }

                    ZTEndPoint.init(config.region)

                    ZTUserManagerImpl.init(
                        context
                    )
                    // user is assigned before ZTRequestManager.init, which receives it as an
                    // argument.
                    user = ZTUserManagerImpl

                    ZTAndroidDataDataStoreManager.init(context)

                    ZTFeatureFlagManagerImpl.init(context)

                    ZTFeatureFlagManagerImpl.fetchFeatureFlag()

                    // ZTDBManager.db is read by ZTRequestManager.init below, so the database is
                    // initialized first.
                    ZTDBManager.init(context)

                    ZTAuthManager.init(config)

                    inApp = ZTInAppMessageManagerImpl

                    ZTRequestManager.init(
                        context,
                        ZTRestClient,
                        ZTDBManager.db,
                        ZTAndroidDataDataStoreManager,
                        ZTAuthManager,
                        user,
                        config
                    )

                    // The error reporter is subscribed only after ZTRequestManager.init has run.
                    ztReportErrorManager?.let {
                        ZTRequestManager.subscribeFeatureComponent(
                            it
                        )
                    }

                    ZTEventManagerImpl.init(context)
                    autoTrackEventManager = ZTEventManagerImpl
                    event = ZTEventManagerImpl

                    if (appZTAppStateObserver == null) {
                        appZTAppStateObserver =
                            ZTAppStateObserver(context)
                    }

                    // A push token that arrived before user existed was stored and flagged by
                    // updatePushToken. It is synced here only when optIn is explicitly true, and
                    // null counts as not opted in.
                    if (isPushTokenNeedToUpdate && ::user.isInitialized && config.optIn == true) {
                        user.syncDeviceDetails(context)
                    }

                    // The config is persisted so initializeWithStoredConfiguration can restore it
                    // on a later start.
                    ztioScope.launch {
                        ZTAndroidDataDataStoreManager.storeConfiguration(config)
                    }

                }
                // This is also set when the update branch ran, so later calls take the fast path.
                isInitializationComplete = true
            } else {
                updateTheConfig(context, config)
            }
        }
    }

    /**
     * Re-initializes auth, requests, feature flags and logging only when the config differs from
     * the stored one. An absent stored config never equals config, so it is stored.
     */
    private fun updateTheConfig(context: Context, config: ZTConfig) {
        ztioScope.launch {
            val currentConfig = ZTAndroidDataDataStoreManager.getConfiguration()
            if (config == currentConfig) {
                return@launch
            }
            ZTAndroidDataDataStoreManager.storeConfiguration(config)
            ZTEndPoint.init(config.region)
            ZTAuthManager.init(config)
            ZTRequestManager.init(
                context,
                ZTRestClient,
                ZTDBManager.db,
                ZTAndroidDataDataStoreManager,
                ZTAuthManager,
                user,
                config
            )
            ZTFeatureFlagManagerImpl.fetchFeatureFlag()
            ZTLogger.isEnabled = config.isLoggingEnabled
        }

    }

    /**
     * Allows setting the client secret after initialization.
     *
     * @param context Context to persist or use the key.
     * @param clientSecret Secret key used to authenticate SDK operations.
     */
    fun setClientSecret(context: Context, clientSecret: String) {
        ztioScope.launch {
            ZTAuthManager.setAuthKey(context, clientSecret)
        }
    }

    /**
     * Allows setting a listener for changes of the user's BSIN.
     *
     * @param onBsinChange Callback invoked when the BSIN changes
     */

    fun setOnBsinChange(onBsinChange: (String) -> Unit) {
        requestManager.setOnBsinChange(onBsinChange)
    }

    /**
     * Opt-in for tracking.
     * Once user granted for the tracking then call this API
     * Along with optIn you can pass a user identifier (`uid`) to associate the tracking data
     * with a specific user in your system.
     *
     * @param uid Optional unique identifier for the user (E.g., Username or email or Employee id or any user related id)
     */
    fun optInForTracking(uid: String? = null) {
        ztioScope.launch {
            requestManager.optInForTracking(uid)
        }
    }

    /**
     * Opt-out from tracking.
     * If the user has not granted for the tracking then call this API.
     */
    fun optOutFromTracking(context: Context) {
        ztioScope.launch {
            requestManager.optOutFromTracking(context)
        }
    }

    fun setActivity(activity: Activity) {
        appZTAppStateObserver?.setCurrentActivity(activity)
    }


    /**
     * Update the Firebase push token.
     * Before using this method, configure Firebase push notifications in your app.
     *
     * @param context The application context.
     * @param token The new Firebase push token.
     */
    fun updatePushToken(context: Context, token: String) {

        // This may be called before initialize, so DataStore is set up here as well.
        ZTAndroidDataDataStoreManager.init(context)
        // If user is not ready yet, the token is persisted and a flag is set so initialize can
        // sync device details later.
        if (::user.isInitialized) {
            user.updatePushToken(token)
        } else {
            ztioScope.launch {
                ZTAndroidDataDataStoreManager.storeFirebasePushToken(token)
            }
            isPushTokenNeedToUpdate = true
        }
    }

    fun isInitialized(): Boolean {
        // Every lateinit field is checked, so callers can read them without throwing.
        return ::user.isInitialized && ::imageLoader.isInitialized && ::inApp.isInitialized && ::event.isInitialized && ::autoTrackEventManager.isInitialized && isInitializationComplete
    }

}
