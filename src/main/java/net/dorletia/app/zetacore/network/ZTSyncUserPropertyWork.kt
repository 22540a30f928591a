/*
 * Sends user-property requests that were cached in the local database to the server as a
 * WorkManager coroutine job. doWork checks opt-out, restores endpoint settings if the client is
 * not yet set up, and requires an auth key. It then copies both kinds of cached rows into
 * pendingUserPropertyRequestMap, keyed by row id. syncUserPropertyData works through the
 * unfinished rows, writing each outcome back to that map and the database. shouldSyncUserProperty
 * reads the map before and after that pass to choose between success and retry, and the map is
 * emptied when doWork ends.
 */
package net.dorletia.app.zetacore.network

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.util.concurrent.ConcurrentLinkedDeque
import kotlinx.coroutines.flow.first
import net.dorletia.app.zetacore.ZetaClient
import net.dorletia.app.zetacore.auth.ZTAuth
import net.dorletia.app.zetacore.auth.ZTAuthManager
import net.dorletia.app.zetacore.common.ZTObservableLinkedHashMap
import net.dorletia.app.zetacore.common.ZTResult
import net.dorletia.app.zetacore.common.ZTSystem
import net.dorletia.app.zetacore.constants.ZTEndPoint
import net.dorletia.app.zetacore.constants.ZTLibErrorConstants
import net.dorletia.app.zetacore.database.ZTCacheEntity
import net.dorletia.app.zetacore.database.ZTDBManager
import net.dorletia.app.zetacore.database.ZTDatabase
import net.dorletia.app.zetacore.database.ZTEventType
import net.dorletia.app.zetacore.database.ZTSyncStatus
import net.dorletia.app.zetacore.datastore.ZTAndroidDataDataStoreManager
import net.dorletia.app.zetacore.datastore.ZTAndroidDataStore
import net.dorletia.app.zetacore.logger.ZTLogger
import net.dorletia.app.zetacore.user.ZTUserManager
import net.dorletia.app.zetacore.user.ZTUserManagerImpl
import net.dorletia.app.zetacore.user.model.ZTBsinResponse
import net.dorletia.app.zetacore.user.model.ZTUserUpdateRequest

internal class ZTSyncUserPropertyWork(val context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    // Error codes that keep the request queued for a later attempt
    private val RETRY_ERROR_CODES = intArrayOf(-3, -2)

    private var dataStore: ZTAndroidDataStore = ZTAndroidDataDataStoreManager
    private var database: ZTDatabase
    private var authManager: ZTAuth = ZTAuthManager
    private var userManager: ZTUserManager = ZTUserManagerImpl
    private var networkClient: ZTNetworkClient = ZTRestClient
    /**
     * Holds the latest known state of each cached row for one doWork run, keyed by row id. The
     * sync pass and the final retry decision both read it.
     */
    private val pendingUserPropertyRequestMap =
        ZTObservableLinkedHashMap<Long, ZTCacheEntity>()

    /**
     * ZTDBManager.init must run before db is read, because the database field has no other
     * assignment.
     */
    init {
        val applicationContext = context.applicationContext
        ZTDBManager.init(applicationContext!!)
        ZTAndroidDataDataStoreManager.init(applicationContext)
        database = ZTDBManager.db
    }

    override suspend fun doWork(): Result {
        try {
            val optInStatus = dataStore.getOptInStatus()
            // Opted-out users get success, so WorkManager schedules no retry.
            if (optInStatus == ZTOptInStatus.OPT_OUT) {
                return Result.success()
            }
            // In a process where the client was not initialized, the stored configuration supplies
            // the environment and region so requests reach the right endpoint.
            if(!ZetaClient.isInitialized()){
                ZTAndroidDataDataStoreManager.getConfiguration()?.let { configuration ->
                    ZTRequestManager.environment = configuration.appEnvironment
                    ZTEndPoint.init(region = configuration.region)
                }
            }
            ZTUserManagerImpl.init(context)
            val authKey = ZTAuthManager.getAuthKey()
            if (authKey.isEmpty()) {
                ZTLogger.log(message = "User property Work failed due to absence of authkey")
                // Failure, unlike retry, ends this work without rescheduling.
                return Result.failure()
            }
            // Reads only the first emission of each flow, a one-time snapshot of the cached rows of
            // both kinds, kept in the order they were stored.
            (database.cacheEntityDao.getUserPropertyData().first() +
                database.cacheEntityDao.getUserNewPropertyData().first()).sortedBy { it.id }.let {
                if (it.isEmpty()) {
                    return Result.success()
                } else {
                    it.forEach { cacheEntity ->
                        pendingUserPropertyRequestMap[cacheEntity.id!!] = cacheEntity
                    }
                }
            }
            // Every row is already SUCCESS or dropped (retryCount -1), so there is nothing to
            // send.
            if(!shouldSyncUserProperty()) {
                return Result.success()
            }
            syncUserPropertyData()
            // A row still FAILED with a retryCount other than -1 after the pass makes WorkManager
            // run the job again later.
            return if(shouldSyncUserProperty()) {
                Result.retry()
            } else {
                Result.success()
            }
        } finally {
            pendingUserPropertyRequestMap.clear()
        }
    }

    private suspend fun syncUserPropertyData() {
        val queue = ConcurrentLinkedDeque<ZTCacheEntity?>()
        // A retry count of -1 marks a request that was dropped from syncing
        queue.addAll(pendingUserPropertyRequestMap.values.filter { value ->
            value.syncStatus != ZTSyncStatus.SUCCESS && value.retryCount != -1})
        // The loop runs until the queue empties or a branch below sets this to false to end the
        // pass early.
        var iteration = !queue.isEmpty()
        var assemblyRetry = 0
        while (iteration) {
            val cacheEntity = queue.pollFirst() ?: continue
            var request = ZTRequest.fromJson(cacheEntity.requestData)
            val storedRequestBody = request.body?.content ?: ""
            val requestData = prepareRequestBody(storedRequestBody)
            // With no bsin available, the row goes back and the whole pass stops. Its map entry is
            // unchanged, so doWork returns retry.
            if(requestData.isEmpty()){
                queue.offerFirst(cacheEntity)
                return
            }
            // The bearer token is read on every attempt, so a token refreshed after a 401 is
            // picked up. Common headers are added last and win on any clashing key.
            request = request.copy(
                body = ZTRequestBody.Json(requestData),
                headers = request.headers.toMutableMap().apply {
                    put("Authorization", "Bearer ${authManager.getBearerToken()}")
                    putAll(ZTRequestManager.commonHeader)
                }
            )

            val resultResponse = networkClient.execute(request)
            val isSuccess = resultResponse is ZTResult.Success<*>
            // Only failures raise the count; for example, a row at retryCount 2 that fails is
            // stored with 3.
            val resultEntity = cacheEntity.copy(
                requestData = request.toJson(),
                syncStatus = if (isSuccess) ZTSyncStatus.SUCCESS else ZTSyncStatus.FAILED,
                lastSyncTime = ZTSystem.currentTimeMillis(),
                retryCount = if (isSuccess) cacheEntity.retryCount else cacheEntity.retryCount + 1
            )
            // The map is updated before branching so the final shouldSyncUserProperty check sees
            // this outcome.
            pendingUserPropertyRequestMap[resultEntity.id!!] = resultEntity
            iteration = !queue.isEmpty()
            // A success resets the consecutive-401 counter. The database row is deleted, while the
            // map keeps it as SUCCESS.
            if (isSuccess) {
                assemblyRetry = 0
                // The response to a new-session request carries the bsin, which is stored so later
                // requests can include it.
                if (cacheEntity.eventType == ZTEventType.USER_NEW_SESSION) {
                    handleSessionChange(resultResponse as ZTResult.Success<ZTResponse>)
                }
                database.cacheEntityDao.delete(cacheEntity = resultEntity)
            } else if (resultResponse is ZTResult.Error) {
                val errorCode = resultResponse.exception.errorCode
                // Server-down and retry codes either mark the row dropped, when the request
                // manager says so, or save it and stop the pass with the row at the front.
                if (ZTLibErrorConstants.SERVER_DOWN_ERROR.toList()
                        .contains(errorCode) || RETRY_ERROR_CODES.contains(errorCode)
                ) {
                    assemblyRetry = 0
                    if (ZTRequestManager.needToDeleteTheRequest(resultEntity)) {
                        updateTheDeletedRequestIntoTheMap(resultEntity)
                    } else {
                        database.cacheEntityDao.update(cacheEntity = resultEntity)
                        queue.offerFirst(resultEntity)
                        iteration = false
                    }
                } else if (errorCode == 401) {
                    queue.offerFirst(resultEntity)
                    val bearerToken = authManager.getBearerToken()
                    iteration =
                        ++assemblyRetry <= 5 && bearerToken.isNotEmpty()
                } else {
                    updateTheDeletedRequestIntoTheMap(resultEntity)
                    database.cacheEntityDao.delete(cacheEntity = resultEntity)
                }
            }
        }
    }

    /**
     * A retryCount of -1 excludes the row from the sync queue and from shouldSyncUserProperty.
     */
    private fun updateTheDeletedRequestIntoTheMap(resultEntity: ZTCacheEntity) {
        pendingUserPropertyRequestMap[resultEntity.id!!] =
            resultEntity.copy(syncStatus = ZTSyncStatus.FAILED, retryCount = -1)
    }

    /**
     * Returns the stored body as is if it already has a bsin, or else adds the current one. An
     * empty result means no bsin could be found.
     */
    private suspend fun prepareRequestBody(storedRequestBody : String) : String {
        if (ZTUserUpdateRequest.isBsinAvailable(storedRequestBody)) {
            return storedRequestBody
        }
        val bsin = userManager.getBsin()
        if(bsin.isEmpty()){ return "" }
        return ZTUserUpdateRequest.updateJsonWithBsin(
            storedRequestBody,bsin = bsin).toString()

    }

    /**
     * Returns without storing anything if the response body is missing or cannot be parsed.
     */
    private suspend fun handleSessionChange(success: ZTResult.Success<ZTResponse>) {
        val sessionResponse : ZTBsinResponse = ZTBsinResponse.fromJson(
            success.data.response ?: return)?:return
        dataStore.storeBsin(sessionResponse.bsin)
    }

    /**
     * True only if some row is neither SUCCESS nor dropped.
     */
    private fun shouldSyncUserProperty():Boolean {
        if(pendingUserPropertyRequestMap.isEmpty()) {
            return false
        }
        pendingUserPropertyRequestMap.values.forEach { value ->
            if(value.syncStatus != ZTSyncStatus.SUCCESS
                && value.retryCount != -1) {
                return true
            }
        }
        return false
    }

}
