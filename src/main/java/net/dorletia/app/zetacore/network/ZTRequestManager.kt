/*
 * Caches outgoing requests locally and schedules WorkManager jobs that sync them, while keeping
 * opt-in state, region and shared request headers consistent. init stores its collaborators,
 * creates two supervisor coroutine scopes on the first call, applies the opt-in status and region
 * from the config, and builds the common headers. It then starts two database observers that
 * enqueue unique sync work whenever cached rows exist and an auth key is present. The stored
 * opt-in status gates addRequest and turns the registered feature components on or off. A region
 * change or an opt-out wipes cached user data, and init must run before any method that launches
 * into the scopes.
 */
package net.dorletia.app.zetacore.network

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import net.dorletia.app.zetacore.ZTConfig
import net.dorletia.app.zetacore.ZetaClient
import net.dorletia.app.zetacore.auth.ZTAuth
import net.dorletia.app.zetacore.auth.ZTAuthManager
import net.dorletia.app.zetacore.common.ZTAppEnvironment
import net.dorletia.app.zetacore.common.ZTComponent
import net.dorletia.app.zetacore.common.ZTDeviceUtil
import net.dorletia.app.zetacore.common.ZTIOScope
import net.dorletia.app.zetacore.common.ZTSystem
import net.dorletia.app.zetacore.constants.ZTEndPoint
import net.dorletia.app.zetacore.constants.ZTLibConstants
import net.dorletia.app.zetacore.database.ZTCacheEntity
import net.dorletia.app.zetacore.database.ZTDatabase
import net.dorletia.app.zetacore.database.ZTEventType
import net.dorletia.app.zetacore.datastore.ZTAndroidDataStore
import net.dorletia.app.zetacore.events.ZTEventManagerImpl
import net.dorletia.app.zetacore.inappmessage.ZTInAppMessageManagerImpl
import net.dorletia.app.zetacore.logger.ZTLogger
import net.dorletia.app.zetacore.push.ZTPush
import net.dorletia.app.zetacore.user.ZTUserManager
import net.dorletia.app.zetacore.user.ZTUserManagerImpl

/**
 * `ZTRequestManager` manages and handles network requests and associated data.
 * It manages user preferences, tokens, region settings, and contextual information across the application.
 *
 * ### Key Responsibilities:
 * - **Region Handling**: Updates user region preferences and triggers necessary operations like clearing cached data or fetching new tokens.
 * - **Opt-In Status Management**: Maintains user tracking preferences.
 * - **Context Management**: Updates device information and header values for network operations.
 * - **Work Scheduling**: Enqueues or cancels synchronization tasks for user properties and events.
 * - **Header Generation**: Constructs common headers using device details and other user preferences.
 * - **Request Storage**: Converts requests into cache entities and persists them.
 * - **Data Cleanup**: Clears user-specific data from storage.
 *
 */
object ZTRequestManager {
    /**
     * While false, init creates the scopes and observers; resetTheStatus(false) makes the next
     * init create them again.
     */
    private var isInitialized: Boolean = false

    private lateinit var database: ZTDatabase


    /**
     * Runs the opt-in, region, header and user-property observer coroutines; the SupervisorJob
     * keeps one failed child from cancelling the rest.
     */
    private lateinit var propertyIOScope: ZTIOScope
    /**
     * Runs only the event observer, so its long-lived collection is kept apart from the property
     * work.
     */
    private lateinit var eventIOScope: ZTIOScope

    private var userPropertyJob: Job? = null

    /**
     * Assigning a callback invokes it right away with the stored bsin, but only once init has set
     * the scope and dataStore. An assignment made before init is stored without being called.
     * Exceptions thrown by the callback are logged and not rethrown.
     */
    internal var onBsinChange: ((String) -> Unit)? = null
        set(value) {
            field = value
            if (::propertyIOScope.isInitialized && ::dataStore.isInitialized) {
                propertyIOScope.launch {
                    try {
                        value?.invoke(dataStore.getBsin())
                    } catch (e: Exception) {
                        ZTLogger.log(message = "Error while invoking onBsinChange callback: ${e.message}")
                    }
                }
            }
        }



    /**
     * Goes through the property setter, so it has the same immediate-invoke behaviour.
     */
    fun setOnBsinChange(onBsinChange: ((String) -> Unit)?) {
        this.onBsinChange = onBsinChange
    }

    private var authManager: ZTAuth? = null
    private lateinit var userManager: ZTUserManager
    private var networkClient: ZTNetworkClient? = null
    /**
     * Filled by prepareCommonHeaders. The app instance id is written later from a coroutine, so a
     * read right after init may not include it yet.
     */
    internal val commonHeader = mutableMapOf<String, String>()
    private lateinit var dataStore: ZTAndroidDataStore
    internal var environment: ZTAppEnvironment = ZTAppEnvironment.PRODUCTION

    /**
     * These components are enabled or disabled together by every opt-in path. Because this is a
     * set, subscribeFeatureComponent ignores a component that is already present.
     */
    private val featureComponents = mutableSetOf<ZTComponent>(
        ZTUserManagerImpl,
        ZTEventManagerImpl,
        ZTInAppMessageManagerImpl,
        ZTPush
    )
    /**
     * Looked up by enableDisableFeatureInstance; a name with no entry makes that call do nothing.
     */
    private val featureFlagComponents = HashMap<String, ZTComponent>()

    /**
     * Unique work names used to look up, enqueue and cancel the two sync jobs.
     */
    const val SYNC_EVENT_WORK = "net.dorletia.app.zetacore.syncEventWork"
    const val SYNC_USER_PROPERTY_WORK = "net.dorletia.app.zetacore.syncUserPropertyWork"
    /**
     * Base for exponential backoff, in seconds, so retries wait about 15 s, then 30 s, then 60 s.
     */
    private const val EVENT_WORK_DELAY = 15L
    /**
     * Only the event sync waits this initial 30 s; the user-property sync has no initial delay.
     */
    private const val EVENT_WORK_INITIAL_DELAY = 30L

    internal fun init(
        context: Context,
        networkClient: ZTNetworkClient,
        database: ZTDatabase,
        dataStore: ZTAndroidDataStore,
        authManager: ZTAuth,
        userManager: ZTUserManager,
        config: ZTConfig
    ) {
        // Later calls keep the existing scopes but still replace every collaborator and reapply
        // the config.
        if (!isInitialized) {
            this.propertyIOScope = ZTIOScope(SupervisorJob())
            this.eventIOScope = ZTIOScope(SupervisorJob())
        }
        this.networkClient = networkClient
        this.database = database
        this.dataStore = dataStore
        this.authManager = authManager
        this.userManager = userManager

        environment = config.appEnvironment

        // Both calls only launch into propertyIOScope, so init returns before the opt-in and
        // region changes are applied.
        updateOptInStatus(config.optIn, context)
        updateRegion(config.region, context)
        prepareCommonHeaders(context, config)

        // Guarded so that a repeated init does not start duplicate collectors, each of which would
        // enqueue work.
        if (!isInitialized) {
            registerUserPropertyObserver(context = context)
            registerEventDataObserver(context = context)
        }

        isInitialized = true
    }

    /**
     * When the requested status differs from the stored one, this runs the full opt-in or opt-out
     * path. When it matches, it only reapplies enable or disable to the components. Example: if
     * OPT_OUT is stored and optIn is true, optInForTracking runs with no uid.
     */
    internal fun updateOptInStatus(optIn: Boolean, context: Context) {
        propertyIOScope.launch {
            val optInStatus = if (optIn) ZTOptInStatus.OPT_IN else ZTOptInStatus.OPT_OUT

            if (optInStatus != dataStore.getOptInStatus()) {
                if (optIn) {
                    optInForTracking()
                } else {
                    optOutFromTracking(context = context)
                }
            } else {
                if (optIn) {
                    enableFeatureComponents()
                } else {
                    disableFeatureComponents()
                }
            }
        }
    }

    /**
     * The first region is simply stored. A different region clears cached requests, messages and
     * user data before the new one is stored. Then, if the user is opted in, the push token or
     * device details are sent again. Example: with X stored, passing Y clears the data and
     * resyncs.
     */
    internal fun updateRegion(userRegion: ZTRegion, context: Context) {
        propertyIOScope.launch {
            val region = dataStore.getRegion()

            if (region == null) {
                dataStore.storeRegion(userRegion)
            } else if (region != userRegion) {
                clearUserData()

                dataStore.storeRegion(userRegion)
                if (dataStore.getOptInStatus() == ZTOptInStatus.OPT_IN) {
                    // A token is sent only when the fetch returns non-null. Without a push
                    // component, the device details are synced instead.
                    ZetaClient.pushComponent?.let {
                        it.fetchDeviceToken { token ->
                            token?.let {
                                userManager.updatePushToken(token)
                            }
                        }
                    } ?: run {
                        userManager.syncDeviceDetails(context = context)
                    }
                }
            }
        }
    }

    private fun prepareCommonHeaders(context: Context, config: ZTConfig) {
        ZTSystem.getDeviceLocale()?.let { commonHeader["zt-locale"] = it }

        // Platform
        commonHeader["zt-platform"] = "Android"

        // Device OS Version
        commonHeader["zt-os-version"] = ZTDeviceUtil.deviceSdkVersion.toString()

        // Device model
        commonHeader["zt-device-model"] = ZTDeviceUtil.deviceModel

        // Application id
        commonHeader["zt-app-id"] = ZTDeviceUtil.getApplicationId(context)

        commonHeader["zt-sdk-version"] = "0.2.1"

        // The region header comes from ZTEndPoint.region, not from the config argument.
        ZTEndPoint.region.let { commonHeader["zt-config-region"] = it.name }

        commonHeader["app_env_type"] = config.appEnvironment.value

        // The id is fetched through a suspend call, so this header appears after the launch
        // completes.
        propertyIOScope.launch {
            commonHeader["zt-app-instance-id"] = ZTUserManagerImpl.getAppInstanceId()
        }
    }

    private fun registerEventDataObserver(context: Context) {
        eventIOScope.launch {
            // Rows already cached at startup trigger one sync before new rows are watched. Both
            // paths skip syncing while the auth key is empty. The event work sends both kinds.
            val eventData = combine(
                database.cacheEntityDao.getUserEventData(),
                database.cacheEntityDao.getUserNewEventData(),
            ) { events, trackerEvents -> events + trackerEvents }
            // Takes the current combined list once. An empty list, or no emission at all, skips
            // this first sync.
            if (!eventData.firstOrNull().isNullOrEmpty() &&
                ZTAuthManager.getAuthKey().isNotEmpty()
            ) {
                handleEventWork(context = context)
            }
            // Reacts to every later database emission; handleEventWork avoids piling up work by
            // checking WorkManager first.
            eventData.collect {
                if (it.isNotEmpty() && ZTAuthManager.getAuthKey().isNotEmpty()) {
                    handleEventWork(context = context)
                }
            }
        }
    }

    internal fun handleEventWork(context: Context) {
        // get() blocks the calling thread until WorkManager answers; the observer calls it from
        // eventIOScope.
        val pendingWorkList =
            WorkManager.getInstance(context).getWorkInfosForUniqueWork(SYNC_EVENT_WORK).get()
                .filter {
                    it.state == WorkInfo.State.BLOCKED ||
                            it.state == WorkInfo.State.ENQUEUED ||
                            it.state == WorkInfo.State.RUNNING
                }
        // A new job is enqueued only when nothing is pending, or when the single pending job is
        // already running.
        if (pendingWorkList.shouldRegisterEventWork()) {
            val workConstraints =
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val syncEventWork =
                OneTimeWorkRequestBuilder<ZTSyncEventWork>().setConstraints(workConstraints)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        EVENT_WORK_DELAY,
                        TimeUnit.SECONDS
                    )
                    .setInitialDelay(EVENT_WORK_INITIAL_DELAY, TimeUnit.SECONDS).build()
            // With a running job, APPEND_OR_REPLACE chains the new request after it, so rows added
            // during a sync get a later run. Otherwise the list is empty here and REPLACE applies.
            val existingWorkPolicy = if (pendingWorkList.isNotEmpty() &&
                pendingWorkList.first().state == WorkInfo.State.RUNNING
            ) ExistingWorkPolicy.APPEND_OR_REPLACE else ExistingWorkPolicy.REPLACE
            WorkManager.getInstance(context)
                .enqueueUniqueWork(SYNC_EVENT_WORK, existingWorkPolicy, syncEventWork)
            ZTLogger.log(message = "Enqueued new work for events:" + syncEventWork.id)
        }
    }


    /**
     * Empty list gives true; one RUNNING job gives true; one ENQUEUED or BLOCKED job gives false;
     * two or more jobs give false.
     */
    private fun List<WorkInfo>.shouldRegisterEventWork(): Boolean {
        return this.isEmpty() || (
                this.size == 1 &&
                        this.first().state == WorkInfo.State.RUNNING
                )
    }

    private fun registerUserPropertyObserver(context: Context) {
        propertyIOScope.launch {
            // The user property work sends both kinds.
            val userPropertyData = combine(
                database.cacheEntityDao.getUserPropertyData(),
                database.cacheEntityDao.getUserNewPropertyData(),
            ) { properties, newSessions -> properties + newSessions }
            if (!userPropertyData.firstOrNull().isNullOrEmpty() &&
                ZTAuthManager.getAuthKey().isNotEmpty()
            ) {
                handleUserPropertyWork(context = context)
            }
            userPropertyData.collect {
                if (it.isNotEmpty() && ZTAuthManager.getAuthKey().isNotEmpty()) {
                    handleUserPropertyWork(context = context)
                }
            }
        }
    }

    /**
     * Mirrors handleEventWork for the user-property job, but with no initial delay, so it runs as
     * soon as a connection is available.
     */
    internal fun handleUserPropertyWork(context: Context) {
        val pendingWorkList =
            WorkManager.getInstance(context).getWorkInfosForUniqueWork(SYNC_USER_PROPERTY_WORK)
                .get().filter {
                    it.state == WorkInfo.State.BLOCKED ||
                            it.state == WorkInfo.State.ENQUEUED ||
                            it.state == WorkInfo.State.RUNNING
                }
        // Reuses the event helper, so the same pending-state rules apply.
        if (pendingWorkList.shouldRegisterEventWork()) {
            val workConstraints =
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val syncUserPropertyWork =
                OneTimeWorkRequestBuilder<ZTSyncUserPropertyWork>().setConstraints(workConstraints)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        EVENT_WORK_DELAY,
                        TimeUnit.SECONDS
                    ).build()
            val existingWorkPolicy = if (pendingWorkList.isNotEmpty() &&
                pendingWorkList.first().state == WorkInfo.State.RUNNING
            ) ExistingWorkPolicy.APPEND_OR_REPLACE else ExistingWorkPolicy.REPLACE
            WorkManager.getInstance(context)
                .enqueueUniqueWork(SYNC_USER_PROPERTY_WORK, existingWorkPolicy, syncUserPropertyWork)
            ZTLogger.log(message = "Enqueued new work for user:" + syncUserPropertyWork.id)
        }
    }

    /**
     * Returns null while opted out. Otherwise it returns the stored entity carrying its new row
     * id. Any status other than OPT_OUT allows storing.
     */
    internal suspend fun addRequest(
        bsin: String,
        uid: String,
        request: ZTRequest,
        eventType: ZTEventType = ZTEventType.EVENT,
        tag: String?
    ): ZTCacheEntity? {
        if (ZTOptInStatus.OPT_OUT != dataStore.getOptInStatus()) {
            val cacheEntity = request.toCacheEntity(
                bsin = bsin,
                uid = uid,
                eventType = eventType,
                tag = tag
            )

            // insert returns the row id, and copying it in lets callers refer to the stored row.
            return cacheEntity.copy(
                id = database.cacheEntityDao.insert(cacheEntity)
            )
        }
        return null
    }

    /**
     * Launches into a cancelled scope never run. Work that uses these scopes needs new scopes,
     * which init only creates after resetTheStatus(false).
     */
    internal fun clearAll() {
        eventIOScope.cancel()
        propertyIOScope.cancel()
        userPropertyJob?.cancel()
    }

    /**
     * A row is deleted only when both limits are passed: more retries than the maximum and an age
     * beyond the expiry. A request that has exhausted its retries but is still young is kept.
     * Returns true only when the row was deleted.
     */
    internal fun needToDeleteTheRequest(ztCacheEntity: ZTCacheEntity): Boolean {
        val retryCount = ztCacheEntity.retryCount
        val latestCreateDate = ztCacheEntity.createdDate
        val diffTime = ZTSystem.currentTimeMillis() - latestCreateDate

        if (retryCount > ZTLibConstants.REQUEST_MAX_RETRY_COUNT && diffTime > ZTLibConstants.REQUEST_MAX_EXPIRY_TIME) {
            database.cacheEntityDao.delete(ztCacheEntity)
            return true
        }
        return false
    }


    /**
     * The status is stored first, so addRequest stops caching at once. The components are then
     * disabled and pending syncs cancelled. Clearing the data runs in the client scope and is not
     * awaited.
     */
    suspend fun optOutFromTracking(context: Context) {
        dataStore.storeOptInStatus(ZTOptInStatus.OPT_OUT)

        disableFeatureComponents()

        stopWorkManager(context = context)

        ZetaClient.ztioScope.launch {
            clearUserData()
        }
    }

    private fun disableFeatureComponents() {
        featureComponents.forEach {
            it.disable()
        }
    }

    /**
     * Stores the status, enables the components and asks for a push token, sending it only when it
     * is non-null.
     */
    suspend fun optInForTracking(uid: String? = null) {
        dataStore.storeOptInStatus(ZTOptInStatus.OPT_IN)
        enableFeatureComponents()
        ZetaClient.pushComponent.fetchDeviceToken { token ->
            token?.let {
                userManager.updatePushToken(token)
            }
        }

//        Only update uid if opt-in is true and also uid must be not empty or null
        if (!uid.isNullOrEmpty()) {
            userManager.builder().setUid(uid).submit()
        }
    }

    private fun enableFeatureComponents() {
        featureComponents.forEach {
            it.enable()
        }
    }

    /**
     * Removes stored user data, every cached request and every stored message; updateRegion and
     * optOutFromTracking rely on this.
     */
    internal suspend fun clearUserData() {
        dataStore.clearUserData()
        database.cacheEntityDao.deleteAll()
        database.messageEntityDao.deleteAll()
    }

    /**
     * Cancels only work already enqueued. Running observers can enqueue again when new rows arrive
     * and an auth key exists.
     */
    internal fun stopWorkManager(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(SYNC_EVENT_WORK)
        WorkManager.getInstance(context).cancelUniqueWork(SYNC_USER_PROPERTY_WORK)
    }

    /**
     * A component added here is only affected by later enable or disable calls.
     */
    fun subscribeFeatureComponent(component: ZTComponent) {
        featureComponents.add(component)
    }

    /**
     * Passing false lets the next init recreate the scopes and register the observers again.
     */
    internal fun resetTheStatus(status: Boolean) {
        isInitialized = status
    }

    /**
     * Toggles only the named component; the components in featureComponents are unaffected.
     */
    fun enableDisableFeatureInstance(featureName: String, isEnabled: Boolean) {
        if (isEnabled) {
            featureFlagComponents[featureName]?.enable()
        } else {
            featureFlagComponents[featureName]?.disable()
        }
    }

}
