package net.dorletia.app.zetacore.network

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import org.json.JSONArray
import org.json.JSONObject
import net.dorletia.app.zetacore.ZetaClient
import net.dorletia.app.zetacore.auth.ZTAuth
import net.dorletia.app.zetacore.auth.ZTAuthManager
import net.dorletia.app.zetacore.common.ZTObservableLinkedHashMap
import net.dorletia.app.zetacore.common.ZTResult
import net.dorletia.app.zetacore.common.ZTSystem
import net.dorletia.app.zetacore.constants.ZTEndPoint
import net.dorletia.app.zetacore.constants.ZTLibConstants
import net.dorletia.app.zetacore.constants.ZTLibErrorConstants
import net.dorletia.app.zetacore.database.ZTCacheEntity
import net.dorletia.app.zetacore.database.ZTDBManager
import net.dorletia.app.zetacore.database.ZTDatabase
import net.dorletia.app.zetacore.database.ZTEventType
import net.dorletia.app.zetacore.database.ZTSyncStatus
import net.dorletia.app.zetacore.datastore.ZTAndroidDataDataStoreManager
import net.dorletia.app.zetacore.datastore.ZTAndroidDataStore
import net.dorletia.app.zetacore.events.model.ZTEventData
import net.dorletia.app.zetacore.logger.ZTLogger

class ZTSyncEventWork(val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    /**
     * These codes are handled like SERVER_DOWN_ERROR: the batch is kept and the whole loop stops
     * until a later retry.
     */
    private val RETRY_ERROR_CODES = intArrayOf(-3, -2)
    private var dataStore: ZTAndroidDataStore = ZTAndroidDataDataStoreManager
    private var authManager: ZTAuth = ZTAuthManager
    private var networkClient: ZTNetworkClient = ZTRestClient

    /**
     * Holds this run's sync state per entity id. The status and retryCount kept here, not the
     * database rows, decide what is still pending.
     */
    private val pendingEventRequestMap = ZTObservableLinkedHashMap<Long, ZTCacheEntity>()
    private var database: ZTDatabase

    init {
        // initialize db for work manager worker
        val appContext = context.applicationContext!!
        // The worker can run before the client is set up, so the database and data store are
        // initialised here from the application context.
        ZTDBManager.init(appContext)
        ZTAndroidDataDataStoreManager.init(appContext)
        database = ZTDBManager.db
    }

    override suspend fun doWork(): Result {

        // Opted-out users get success so nothing is rescheduled. The cached events are left in the
        // database untouched.
        if (dataStore.getOptInStatus() == ZTOptInStatus.OPT_OUT) {
            return Result.success()
        }

        // Restore environment and region from the stored configuration when the client isn't initialized.
        if (!ZetaClient.isInitialized()) {
            // With no stored configuration, the environment and endpoint region are left as they
            // are.
            val configuration = ZTAndroidDataDataStoreManager.getConfiguration()
            configuration?.let {
                ZTRequestManager.environment = it.appEnvironment
                ZTEndPoint.init(it.region)
            }
        }

        // Without an authKey the events api can't be accessed, so directly returning from there.
        if (ZTAuthManager.getAuthKey().isEmpty()) {
            ZTLogger.log(message = "User Event Work failed due to absence of authkey")
            // Failure means WorkManager will not retry this work. Events stay cached until the
            // work is enqueued again.
            return Result.failure()
        }

        // Collect pending event request from database and push into observable live map
        val pendingUserRequestList = database.cacheEntityDao.getUserEventDataList()
        // There is no pending event request to be uploaded. So returning success from there.
        if (pendingUserRequestList.isEmpty()) {
            return Result.success()
        }

        pendingUserRequestList.forEach {
            // Entities read from the database must carry an id, or this throws. The map keeps the
            // DAO order, so batches follow it.
            pendingEventRequestMap[it.id!!] = it
        }

        if (getPendingItemCount() > 0) {
            // Uploading pending communication track request from list
            syncCommunicationTrackEventsDataEventsData()
            // Uploading pending user request from list
            syncUserEventsData()
            // If we are here that means either all the request uploaded to server(best case) or we still have some left(error case)
            // if any request is pending then we need to try drain it later so returning retry.
            return if (getPendingItemCount() > 0) Result.retry() else Result.success()
        }
        return Result.success()
    }

    private fun getPendingItemCount(): Int {
        // Counts entries of both event types that neither succeeded nor were dropped with
        // retryCount -1.
        return pendingEventRequestMap.entries.filter {
            (it.value.syncStatus != ZTSyncStatus.SUCCESS) && it.value.retryCount != -1
        }.size
    }

    /**
     * Helper method to sync user event data to server.
     */
    private suspend fun syncUserEventsData() {

        // Keep uploading batches while any event request is pending.
        var count = 0
        while (true) {
            // The batch is rebuilt from the map on every pass, so entries marked SUCCESS or -1
            // drop out. An empty batch also happens when the remaining events have no bsin and
            // none is stored; they stay pending and doWork returns retry.
            val (eventDataList, finalJson) = prepareSyncEventJson()
            if (eventDataList.isEmpty()) {
                break
            }
            val siteId = dataStore.getSiteId()
            val updateUserEventRequest = ZTRequest(
                ZTEndPoint.getEventUrl(siteId),
                ZTHttpMethod.POST,
                ZTRequestBody.Json(finalJson.toString()),
                mutableMapOf<String, String>().apply {
                    // The token is read again on every pass, so a token refreshed after a 401 is
                    // used on the next attempt.
                    put("Authorization", "Bearer ${authManager.getBearerToken()}")
                    putAll(ZTRequestManager.commonHeader)
                }
            )
            when (val requestResult = networkClient.execute(updateUserEventRequest)) {
                is ZTResult.Success -> {
                    handleEventSyncSuccess(eventDataList)
                    if (pendingEventRequestMap.entries.any {
                            it.value.syncStatus != ZTSyncStatus.SUCCESS && it.value.eventType == ZTEventType.EVENT && it.value.retryCount != -1
                        }) {
                        count = 0
                    } else {
                        break
                    }
                }

                is ZTResult.Error -> {
                    when (requestResult.exception.errorCode) {

                        in ZTLibErrorConstants.SERVER_DOWN_ERROR.toList() + RETRY_ERROR_CODES.toList() -> {
                            // Keep the state and retry later.
                            handleSyncEventError500(eventDataList)
                            break
                        }

                        401 -> {
                            count++
                            // Fetch the token again and retry a limited number of times.
                            val updatedToken = authManager.getBearerToken()
                            // count rises by two for each 401 (once above, once here). Three 401s
                            // in a row give 6 > 5 and stop the loop. An empty token stops it at
                            // once.
                            if (++count > 5 || updatedToken.isEmpty()) {
                                break
                            }
                        }

                        else -> {
                            // Any other error drops the batch for good: rows are deleted and the
                            // map marks them -1.
                            handleSyncEventNonRecoverError(eventDataList)
                            if (pendingEventRequestMap.entries.any {
                                    it.value.syncStatus != ZTSyncStatus.SUCCESS && it.value.eventType == ZTEventType.EVENT && it.value.retryCount != -1
                                }) {
                                count = 0
                            } else {
                                break
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Helper method to handle success of event sync.
     */
    private fun handleEventSyncSuccess(eventId: List<Long>) {
        eventId.forEach { id ->
            pendingEventRequestMap[id]?.let {
                pendingEventRequestMap[id] = it.copy(syncStatus = ZTSyncStatus.SUCCESS)
                // The row is removed once sent. The map copy is marked SUCCESS so later batches
                // skip it.
                database.cacheEntityDao.delete(it)
            }
        }
    }

    /**
     * Handles server-down and retryable errors: the request is kept for a later retry
     * with an increased retry count, or marked with -1 once it has to be deleted.
     */
    private fun handleSyncEventError500(eventId: List<Long>) {
        eventId.forEach { id ->
            pendingEventRequestMap[id]?.let {
                val isRequestDelete = needToDeleteTheRequest(it)
                if (!isRequestDelete) {
                    // request was not deleted, so keep it in the db
                    database.cacheEntityDao.update(it.copy(retryCount = it.retryCount + 1))
                }
                // A deleted request gets retryCount -1 so every pending filter skips it. Otherwise
                // the count grows by one toward the deletion limit.
                pendingEventRequestMap[id] = it.copy(
                    syncStatus = ZTSyncStatus.FAILED,
                    retryCount = if (isRequestDelete) -1 else it.retryCount + 1
                )

            }
        }
    }

    /**
     * Returns true if the request marked 'for delete'. And if `ZTCacheEntity` marked for delete
     * then this function takes care of deletion from the database.
     */
    private fun needToDeleteTheRequest(ztCacheEntity: ZTCacheEntity): Boolean {
        val count = ztCacheEntity.retryCount
        val queuedTime = ztCacheEntity.createdDate
        val currentTime = ZTSystem.currentTimeMillis()
        // Ages are in milliseconds: 432000000 is 5 × 86,400,000, so both conditions must hold
        // before a request is dropped.
        val totalQueuedTime = currentTime - queuedTime
        // more than 5 retries and queued for more than 5 days
        if (count > 5 && totalQueuedTime > 432000000L) {
            // Mark for delete. if the request keep failling.
            database.cacheEntityDao.delete(ztCacheEntity)
            return true
        }
        return false
    }

    /**
     * Marks the events as failed for good (retry count -1) and removes them from the database.
     */
    private fun handleSyncEventNonRecoverError(eventId: List<Long>) {
        eventId.forEach { id ->
            pendingEventRequestMap[id]?.let {
                pendingEventRequestMap[id] =
                    it.copy(syncStatus = ZTSyncStatus.FAILED, retryCount = -1)
                database.cacheEntityDao.delete(it)
            }
        }
    }

    /**
     * Method to create sync event request. This method will fetch events from db and
     * prepare json request.
     */
    private suspend fun prepareSyncEventJson(): Pair<List<Long>, JSONObject> {
        val bsin = dataStore.getBsin()
        val cacheItem = pendingEventRequestMap.entries.filter {
            it.value.syncStatus != ZTSyncStatus.SUCCESS && it.value.eventType == ZTEventType.EVENT && it.value.retryCount != -1
        }

        val activities = JSONArray()
        val eventsId = mutableListOf<Long>()
        for ((_, cache) in cacheItem) {
            if (eventsId.size >= ZTLibConstants.EVENT_POOL_MAX_COUNT) break
            val request = ZTRequest.fromJson(cache.requestData)
            val body = request.body
            // Requests with no body are never added to a batch, so they stay pending and keep
            // doWork returning retry.
            if (body != null) {
                // if bsin not available then dont add events to list
                if (ZTEventData.isBsinAvailable(body.content)) {
                    eventsId.add(cache.id!!)
                    activities.put(JSONObject(body.content))
                } else {
                    // Events without a bsin get the stored one filled in. If none is stored, they
                    // are skipped for this run.
                    if (bsin.isNotEmpty()) {
                        activities.put(
                            ZTEventData.fillTheBsin(
                                body.content,
                                bsin
                            )
                        )
                        eventsId.add(cache.id!!)
                    }
                }
            }
        }
        val body = JSONObject()
        // The user event payload is {"return_processed_records": true, "activities": [...]}.
        body.put("return_processed_records", true)
        body.put("activities", activities)
        return Pair(eventsId, body)
    }


    private suspend fun syncCommunicationTrackEventsDataEventsData() {
        while (true) {
            val (eventDataList, finalJson) = prepareCommunicationTrackerSyncEventJson()
            if (eventDataList.isEmpty()) {
                break
            }
            val syncEventRequest = ZTRequest(ZTEndPoint.getPushTrackedUrl(), ZTHttpMethod.POST, ZTRequestBody.Json(
                finalJson.toString()),
                emptyMap())
            when (val requestResult = networkClient.execute(syncEventRequest)) {
                is ZTResult.Success -> {
                    handleEventSyncSuccess(eventDataList)
                    if (pendingEventRequestMap.entries.none {
                            it.value.syncStatus != ZTSyncStatus.SUCCESS && it.value.eventType == ZTEventType.COMMUNICATION_TRACKER_EVENT && it.value.retryCount != -1
                        }) {
                        break
                    }
                }

                is ZTResult.Error -> {
                    // There is no 401 branch here. Any code outside the retryable set drops the
                    // batch.
                    when (requestResult.exception.errorCode) {

                        in ZTLibErrorConstants.SERVER_DOWN_ERROR.toList() + RETRY_ERROR_CODES.toList() -> {
                            // Keep the state and retry later.
                            handleSyncEventError500(eventDataList)
                            break
                        }

                        else -> {
                            handleSyncEventNonRecoverError(eventDataList)
                            if (pendingEventRequestMap.entries.none {
                                    it.value.syncStatus != ZTSyncStatus.SUCCESS && it.value.eventType == ZTEventType.COMMUNICATION_TRACKER_EVENT && it.value.retryCount != -1
                                }) {
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Method to create sync communication tracker event request. This method will fetch events from db and
     * prepare json request.
     */
    private suspend fun prepareCommunicationTrackerSyncEventJson(): Pair<List<Long>, JSONObject> {
        val bsin = dataStore.getBsin()
        val cacheItem = pendingEventRequestMap.entries.filter {
            it.value.syncStatus != ZTSyncStatus.SUCCESS && it.value.eventType == ZTEventType.COMMUNICATION_TRACKER_EVENT && it.value.retryCount != -1
        }.take(ZTLibConstants.COMMUNICATION_TRACKER_POOL_MAX_COUNT)

        val activities = JSONArray()
        val eventsId = mutableListOf<Long>()
        for ((_, cache) in cacheItem) {
            val request = ZTRequest.fromJson(cache.requestData)
            val body = request.body
            if (body != null) {
                // if bsin not available then dont add events to list
                if (ZTEventData.isBsinAvailable(body.content)) {
                    eventsId.add(cache.id!!)
                    activities.put(JSONObject(body.content))
                } else {
                    if (bsin.isNotEmpty()) {
                        activities.put(
                            ZTEventData.fillTheBsin(
                                body.content,
                                bsin
                            )
                        )
                        eventsId.add(cache.id!!)
                    }
                }
            }
        }
        val body = JSONObject()
        // The tracker payload wraps the array under "_json".
        body.put("_json", activities)
        return Pair(eventsId, body)
    }

}
