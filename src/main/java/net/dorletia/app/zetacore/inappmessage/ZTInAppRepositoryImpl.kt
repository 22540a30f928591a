package net.dorletia.app.zetacore.inappmessage

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

import net.dorletia.app.zetacore.ZetaClient
import net.dorletia.app.zetacore.auth.ZTAuthManager
import net.dorletia.app.zetacore.common.ZTDeviceUtil
import net.dorletia.app.zetacore.common.ZTResult
import net.dorletia.app.zetacore.common.ZTSystem
import net.dorletia.app.zetacore.constants.ZTEndPoint
import net.dorletia.app.zetacore.database.ZTDatabase
import net.dorletia.app.zetacore.database.ZTMessageStatus
import net.dorletia.app.zetacore.database.toInAppMessage
import net.dorletia.app.zetacore.datastore.ZTAndroidDataStore
import net.dorletia.app.zetacore.inappmessage.model.ZTInAppDataModel
import net.dorletia.app.zetacore.inappmessage.model.ZTMessageRequest
import net.dorletia.app.zetacore.inappmessage.model.ZTMessageResp
import net.dorletia.app.zetacore.inappmessage.model.ZTUIImage
import net.dorletia.app.zetacore.inappmessage.model.toMessageEntity
import net.dorletia.app.zetacore.logger.ZTLogLevel
import net.dorletia.app.zetacore.logger.ZTLogger
import net.dorletia.app.zetacore.network.ZTHttpMethod
import net.dorletia.app.zetacore.network.ZTNetworkClient
import net.dorletia.app.zetacore.network.ZTRequest
import net.dorletia.app.zetacore.network.ZTRequestBody
import net.dorletia.app.zetacore.network.ZTRequestManager
import net.dorletia.app.zetacore.user.ZTUserManager
import net.dorletia.app.zetacore.user.model.ZTUser

import org.json.JSONException

/**
 * Implementation of ZTInAppRepository that manages polling of in-app messages.
 *
 * This class is responsible for:
 * - Polling a remote server to fetch in-app messages.
 * - Updating the local database with new messages.
 * - Triggering a callback when new messages are available.
 * - Updating the status of existing in-app messages in the database.
 * - Managing the polling state (running, paused, stopped).
 * - Handling user data related to in-app messages.
 * - Providing a way to observe changes in in-app messages.
 *
 * @property dataBase The database instance for storing in-app messages.
 * @property coroutineScope The scope to tie the coroutine to
 */
internal class ZTInAppRepositoryImpl(
    private val userManager: ZTUserManager,
    private val authManager: ZTAuthManager,
    private val dataBase: ZTDatabase,
    private val dataStore: ZTAndroidDataStore,
    private val networkClient: ZTNetworkClient
) : ZTInAppRepository {
    private val _inAppPollingState = MutableStateFlow(ZTInAppPollingState.STOPPED)
    override val inAppPollingState: StateFlow<ZTInAppPollingState> = _inAppPollingState.asStateFlow()
    private var pollingJob: Job? = null
    /**
     * SupervisorJob keeps one failed child, such as a status update, from cancelling the polling
     * job.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())
    private val storeDispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * Starts the polling mechanism to fetch in-app messages at regular intervals.
     * The polling runs in a separate coroutine.
     *
     * @param onFetch A callback function that will be invoked with a list of new message IDs when they are fetched.
     * @param onError A callback function that will be invoked when an error occurs during polling.
     */
    override fun startInAppPollingMessage(
        onFetch: (List<String>, List<String>) -> Unit,
        onError: (Exception) -> Unit,
        onJobCompleted: () -> Unit
    ) {
        // The state is set to RUNNING before launching, so the collector's first value starts the
        // loop.
        _inAppPollingState.value = ZTInAppPollingState.RUNNING
        val channels = mutableListOf("mobile_inapp")
        pollingJob = coroutineScope.launch(Dispatchers.IO) {
            // collectLatest cancels the block still running for the previous state as soon as a
            // new state value arrives, so pausing or stopping interrupts the loop, even during the
            // delay. Only RUNNING starts a new loop.
            _inAppPollingState.asStateFlow().collectLatest { state: ZTInAppPollingState ->
                if (state != ZTInAppPollingState.RUNNING) return@collectLatest
                try {
                    ZTLogger.log(
                        message = "InApp polling started:${inAppPollingState.value == ZTInAppPollingState.RUNNING && isActive}"
                    )
                    // Both the state and coroutine activity are checked before every poll.
                    while (_inAppPollingState.value == ZTInAppPollingState.RUNNING && isActive) {
                        // With no bearer token or no bsin, the request is skipped, but the loop
                        // still waits the full delay.
                        if (authManager.getBearerToken().isNotEmpty()) {
                            if (userManager.getBsin().isNotEmpty()) {
                                val request =
                                    ZTRequest(
                                        url = ZTEndPoint.getInAppMessageUrl(),
                                        method = ZTHttpMethod.POST,
                                        body = ZTRequestBody.Json(ZTMessageRequest(bsin = userManager.getBsin(), channelNames = channels).toJson().toString()),
                                        headers = mutableMapOf("Authorization" to "Bearer ${authManager.getBearerToken()}") +
                                            ZTRequestManager.commonHeader
                                    )
                                val response = networkClient.execute(request)
                                if (response is ZTResult.Success) {
                                    // A success with a null response body is only logged.
                                    response.data.response?.let { onInAppResponseReceived ->
                                        handleInAppDataResp(onInAppResponseReceived, onFetch)
                                    } ?: ZTLogger.log(
                                        message = "InApp Message response is empty"
                                    )
                                }
                                // Errors are only logged. Polling goes on to the next cycle.
                                if (response is ZTResult.Error) {
                                    ZTLogger.log(
                                        message = "InApp Message failed, due to :${response.exception}"
                                    )
                                }
                            }
                        }
                        // The 30_000 ms gives one poll every 30 seconds. The wait follows success,
                        // error and skipped polls alike.
                        delay(30_000)
                    }
                } catch (e: Exception) {
                    // CancellationException is an Exception, so cancelling the job lands here too.
                    // A state other than STOPPED is logged at DEBUG, and STOPPED at the default
                    // level.
                    if (_inAppPollingState.value != ZTInAppPollingState.STOPPED) {
                        ZTLogger.log(ZTLogLevel.DEBUG, message = "InApp Message Polling Error:${e.message}")
                    } else {
                        ZTLogger.log(message = "InApp Message Polling Error:${e.message}")
                    }
                    if (e is CancellationException) throw e
                    onError(e)
                } finally {
                    ZTLogger.log(message = "InApp polling ended")
                    // Setting STOPPED here emits a new value, which the collector ignores because
                    // it is not RUNNING. A cancelled block leaves the newer state as it is.
                    if (currentCoroutineContext().isActive) {
                        _inAppPollingState.value = ZTInAppPollingState.STOPPED
                    }
                    onJobCompleted()
                }
            }
        }
    }

    /**
     * Handles the response from the server and process in-app messages.
     *
     * Messages with images are stored once each image load finishes, whether it succeeded or failed.
     *
     * @param responseData The raw response data from the server.
     * @param onFetch The callback function for keeping track of fetch().
     */
    @Throws(JSONException::class)
    internal fun handleInAppDataResp(
        responseData: String,
        onFetch: (List<String>, List<String>) -> Unit
    ) {
        // A JSONException from parsing reaches the polling loop's catch, which calls onError and
        // ends that loop.
        val messageResponse = ZTMessageResp.fromJson(responseData)

        // A message with N image components is processed up to N times, once per finished image
        // load, whether it succeeded or failed. The duplicate check in processAndStoreMessage
        // keeps it to one stored row. Messages with null content, null components or no images are
        // stored right away.
        messageResponse.inAppMessages.forEach { inAppMessage: ZTInAppDataModel ->
            inAppMessage
                .content
                ?.components
                ?.filterIsInstance<ZTUIImage>()
                ?.takeIf { it.isNotEmpty() }
                ?.forEach { image ->
                    // The loader calls back on the main thread, and Room must not be used there, so
                    // the message is stored off it, one callback at a time as before, so the
                    // duplicate check in processAndStoreMessage still sees the earlier insert.
                    ZetaClient.imageLoader.loadImage(
                        url = image.url,
                        onSuccess = { _ ->
                            coroutineScope.launch(storeDispatcher) {
                                processAndStoreMessage(
                                    inAppMessage,
                                    messageResponse.bsin,
                                    onFetch
                                )
                            }
                        },
                        onError = {
                            coroutineScope.launch(storeDispatcher) {
                                processAndStoreMessage(
                                    inAppMessage,
                                    messageResponse.bsin,
                                    onFetch
                                )
                            }
                        }
                    )
                } ?: processAndStoreMessage(inAppMessage, messageResponse.bsin, onFetch)
        }
    }

    /**
     * Processes a single in-app message, converts it to a ZTMessageEntity, and stores it in the database.
     *
     * @param inAppMessage The in-app message data model.
     */
    private fun processAndStoreMessage(inAppMessage: ZTInAppDataModel, bsin: String, onFetch: (List<String>, List<String>) -> Unit) {
        // When toMessageEntity returns null, the message is dropped without a log.
        inAppMessage
            .toMessageEntity(
                bsin = bsin
            )
            ?.let { messageEntity ->
                if (messageEntity.messageId != "IN_APP:") {
                    val existingMessages = dataBase.messageEntityDao.getMessage(messageEntity.messageId)
                    // Only message ids not already in the database are handled, so repeated polls
                    // and repeated image callbacks never fire onFetch or the delivered event
                    // twice.
                    if (existingMessages.isEmpty()) {
                        // Unread in-app messages are deleted before the new one is inserted. Their
                        // ids go to onFetch along with the new id, and onFetch runs before the
                        // insert.
                        val deletedMessageIds = dataBase.messageEntityDao.deleteUnReadInAppMessages()
                        onFetch(listOf(messageEntity.messageId), deletedMessageIds)
                        dataBase.messageEntityDao.insert(messageEntity)
                        updateMessageDeliveryStatus(inAppMessage)
                    }
                } else {
                    // A messageId equal to "IN_APP:" is treated as an empty id from the server. It
                    // is logged and never stored.
                    ZTLogger.log(ZTLogLevel.DEBUG, message = "Getting Empty MessageId for In-App Message from the server")
                }
            }
    }

    /**
     * Updates the message delivery status for an in-app message.
     *
     * @param inAppMessage The in-app message data model.
     */
    internal fun updateMessageDeliveryStatus(inAppMessage: ZTInAppDataModel) {
        // The timestamp is the device's current time in ISO format, taken when the message is
        // first stored.
        ZetaClient.event.trackCommunicationTrackerEvent(
            eventName = "delivered",
            properties =
                mapOf(
                    "zt_message_id" to
                        mapOf(
                            "message_id" to inAppMessage.messageUid,
                            "timestamp" to ZTDeviceUtil.formatDateToIso(ZTSystem.currentTimeMillis())
                        ),
                    "channel" to "mobile_inapp"
                ),
            tag = "in_app_event"
        )
    }

    /**
     * Resumes the polling of in-app messages if it was previously paused.
     */
    override fun resumeInAppPollingMessage() {
        // This only changes the state. The collector started by startInAppPollingMessage restarts
        // the loop, and with no active collector nothing polls.
        _inAppPollingState.value = ZTInAppPollingState.RUNNING
    }

    /**
     * Pauses the polling of in-app messages.
     */
    override fun pauseInAppPollingMessage() {
        // Pausing cancels the running loop block through collectLatest.
        _inAppPollingState.value = ZTInAppPollingState.PAUSED
    }

    /**
     * Stops the polling of in-app messages and cancels any ongoing polling job.
     */
    override fun stopInAppPollingMessage() {
        // The state is set before cancelling, so the catch and finally blocks see STOPPED.
        _inAppPollingState.value = ZTInAppPollingState.STOPPED
        pollingJob?.cancel()
        pollingJob = null
    }

    /**
     * Returns a Flow of in-app messages from the database.
     * This allows observing changes to in-app messages in a reactive manner.
     *
     * @return Flow of list of ZTInAppUIMessage.
     */
    override val inAppMessageObservable: Flow<List<ZTInAppUIMessage>>
        // Only entities whose messageType is "IN_APP" are passed on.
        get() = dataBase.messageEntityDao.getInAppMessageFlow()
            .map { list ->
                list.filter { it.messageType == "IN_APP" }
                    .map { it.toInAppMessage() }
            }

    /**
     * Updates the status of an in-app message in the database.
     *
     * @param messageId The ID of the message to update.
     * @param status The new status of the message.
     */
    override fun updateInAppMessageStatus(messageId: String, status: ZTMessageStatus) {
        // The update is fire-and-forget on the IO dispatcher, so the call returns before the
        // database changes.
        coroutineScope.launch(Dispatchers.IO) {
            dataBase.messageEntityDao.updateMessageStatus(messageId, status)
        }
    }

    /**
     * Deletes expired in-app messages from the database.
     */
    override suspend fun deleteExpiredInAppMessages() {
        dataBase.messageEntityDao.deleteExpiredInAppMessages()
    }

    /**
     * Returns the current polling state of in-app messages.
     */
    override val theInAppPollState: ZTInAppPollingState get() = _inAppPollingState.value

    /**
     * Updates the user details for the in-app messages.
     */
    override fun updateUserDetail(user: ZTUser) {
        userManager.updateUser(user)
    }
}
