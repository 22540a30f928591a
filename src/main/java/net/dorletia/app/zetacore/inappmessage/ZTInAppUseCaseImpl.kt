/*
 * Decides when in-app messages are fetched, kept and shown. Connectivity changes pause or resume
 * polling in the repository, and the repository's message stream fills an insertion-ordered map
 * keyed by message id. A state flow tracks whether a message is showing. New messages, state
 * changes, app resume and a new activity each call canShowInAppMessage and then
 * populateInAppMessage. That method picks the newest unexpired message and hands it to the UI
 * communicator, whose listener callbacks update the map, the state, the stored status and the
 * tracked events.
 */
package net.dorletia.app.zetacore.inappmessage

import android.app.Activity
import android.content.Context

import java.lang.ref.WeakReference
import java.util.Collections

import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import net.dorletia.app.zetacore.ZetaClient
import net.dorletia.app.zetacore.common.ZTConnectivityObserver
import net.dorletia.app.zetacore.common.ZTDeviceUtil
import net.dorletia.app.zetacore.common.ZTIOScope
import net.dorletia.app.zetacore.common.ZTNetworkConnectivityObserver
import net.dorletia.app.zetacore.common.ZTSystem
import net.dorletia.app.zetacore.database.ZTMessageStatus
import net.dorletia.app.zetacore.datastore.ZTAndroidDataStore
import net.dorletia.app.zetacore.inappmessage.model.ZTInAppWebViewConfig
import net.dorletia.app.zetacore.inappmessage.model.ZTUIInput
import net.dorletia.app.zetacore.user.model.ZTUser

internal class ZTInAppUseCaseImpl(
    private val context: Context,
    private val dataStore: ZTAndroidDataStore,
    private val repository: ZTInAppRepository,
    private val inAppUICommunicator: ZTInAppMessageUICommunicator
) : ZTInAppUseCase {

    /**
     * Every use goes through ?., so no lifecycle callbacks are reported until setCallCallBack
     * supplies one.
     */
    private var inAppCallBack: ZTInAppMessageLifeCycle? = null
    /**
     * Starts false, so nothing is shown until onApplicationResume sets it; onApplicationPause
     * clears it again.
     */
    private var isAppSafeToShowInApp: Boolean = false
    /**
     * Mirrors whether repository polling is RUNNING and is returned as is by isActive.
     */
    private var isInAppActive: Boolean = false
    /**
     * With a SupervisorJob, one failing launched collector does not cancel the other collectors in
     * this scope.
     */
    private val inAppJob = ZTIOScope(SupervisorJob())
    /**
     * Written on each connectivity report and read by the polling error retry; it starts
     * UNAVAILABLE, so no retry happens before the first AVAILABLE report.
     */
    internal var connectivitySTATUS = ZTConnectivityObserver.STATUS.UNAVAILABLE
    /**
     * Insertion order makes the last entry the newest message id; writing an existing id replaces
     * its value but keeps its original position.
     */
    private val inAppMessageLinkedHashMap = Collections.synchronizedMap(LinkedHashMap<String, ZTInAppUIMessage>())
    /**
     * Only READY allows a display; IN_APP_SHOWING and IN_APP_APPEARED block further messages until
     * a dismiss sets READY again.
     */
    private val appLifeCycleState = MutableStateFlow(InAppUiState.READY)
    /**
     * Unlike the app flag this starts true, so only an explicit inAppStop blocks display.
     */
    private var isUserReadyToShowInApp = true

    override fun init() {

        ZTNetworkConnectivityObserver(this.context).observe().onEach {
            connectivitySTATUS = it

            if (it == ZTConnectivityObserver.STATUS.AVAILABLE) {
                this.repository.resumeInAppPollingMessage()
            } else {
                this.repository.pauseInAppPollingMessage()
            }

        }.launchIn(inAppJob)

        inAppJob.launch {

            // distinctUntilChanged skips repeated equal states, so the flag is written only when
            // the polling state actually changes.
            repository.inAppPollingState.distinctUntilChanged().collectLatest {
                this@ZTInAppUseCaseImpl.isInAppActive = it == ZTInAppPollingState.RUNNING
            }
        }

        inAppJob.launch {
            // Expired messages are purged before the stream is first collected.
            repository.deleteExpiredInAppMessages()
            repository.inAppMessageObservable.collectLatest {
                // Each emitted batch is merged, not substituted: ids already in the map keep their
                // place and new ids are appended.
                it.forEach { inappMessage ->
                    inAppMessageLinkedHashMap[inappMessage.messageId] = inappMessage
                }
                if (canShowInAppMessage()) {
                    populateInAppMessage()
                }
            }
        }

        inAppJob.launch {
            // A StateFlow ignores setting an equal value, so this fires on real transitions such
            // as APPEARED to READY after a dismiss, which lets the next queued message appear.
            appLifeCycleState.asStateFlow().collectLatest {
                if (canShowInAppMessage()) {
                    populateInAppMessage()
                }
            }
        }
    }


    private fun populateInAppMessage() {
        // Iterating a synchronizedMap view needs the map's own lock, so the scan is wrapped in
        // synchronized on it.
        val latestUnExpiredMessage = synchronized(inAppMessageLinkedHashMap) {
            // Example: entries A (expired), B (future), C (expired) yield B. Expired entries are
            // skipped but stay in the map.
            inAppMessageLinkedHashMap.values.lastOrNull { inAppMessage ->
                inAppMessage.expire > System.currentTimeMillis()
            }
        }

        if (latestUnExpiredMessage != null) {
            // The listener is replaced on every call, even when the compare-and-set below then
            // returns early.
            inAppUICommunicator.setInAppLifeCycle(object : ZTInAppCommunicatorListener {
                override fun onAppeared(inAppMessage: ZTInAppUIMessage) {
                    appLifeCycleState.value = InAppUiState.IN_APP_APPEARED
                    inAppCallBack?.didAppear(inAppMessage.toInnAppDataModel())
                    updateMessageDeliveryStatus(inAppMessage, "opened")
                }

                override fun onDismissed(inAppMessage: ZTInAppUIMessage) {
                    // Removing the message before setting READY means the READY collector in init
                    // cannot pick the same message again.
                    inAppMessageLinkedHashMap.remove(inAppMessage.messageId)
                    appLifeCycleState.value = InAppUiState.READY
                    handleMessageDismiss(inAppMessage = inAppMessage)
                    inAppCallBack?.onDismissed(dataModel = inAppMessage.toInnAppDataModel())
                }

                // A click does not change the state; only onDismissed returns it to READY.
                override fun onClicked(inAppMessage: ZTInAppUIMessage) {
                    inAppMessageLinkedHashMap.remove(inAppMessage.messageId)
                    handleMessageClick(inAppMessage)
                    updateMessageDeliveryStatus(inAppMessage, "clicked")
                }
            })
            // The atomic READY to IN_APP_SHOWING step lets only one of several racing triggers
            // show a message; the others return here.
            if (!appLifeCycleState.compareAndSet(InAppUiState.READY, InAppUiState.IN_APP_SHOWING)) {
                return
            }
            inAppCallBack?.willAppear(latestUnExpiredMessage.toInnAppDataModel())
            inAppUICommunicator.showAlertDialog(latestUnExpiredMessage)
        }
    }

    internal fun handleMessageClick(inAppMessage: ZTInAppUIMessage) {
        // The first input whose subtype is "email" supplies the address sent in a user update.
        val emailInputComponent = inAppMessage.content.components.find { it is ZTUIInput && it.subtype == "email" }
        (emailInputComponent as? ZTUIInput)?.let { email ->

            val user = ZTUser(
                null, null, null, null, null, email.email,
                null, null, null, null, null, null, true
            )
            this.repository.updateUserDetail(user)
        }

        // The status is marked READ before the action is inspected, even when there is no action.
        this.repository.updateInAppMessageStatus(inAppMessage.messageId, ZTMessageStatus.READ)
        // Only the first action is used; any others are ignored.
        val action = inAppMessage.content.actions.firstOrNull()

        action?.let {
            if (it.type == "weblink") {

                val url = action.androidUrl
                // "webbrowser" and "webview" open the URL here and pass null to the host; any
                // other value, such as "custom", passes the URL to the host instead.
                when (action.androidOnClick) {
                    "webbrowser" -> {
                        url?.let { actionUrl ->
                            inAppUICommunicator.launchExternalBrowser(actionUrl)
                        }
                        inAppCallBack?.onClicked(inAppMessage.toInnAppDataModel(), null)
                    }
                    "webview" -> {
                        url?.let { actionUrl ->
                            inAppUICommunicator.launchHtmlActivity(actionUrl)
                        }
                        inAppCallBack?.onClicked(inAppMessage.toInnAppDataModel(), null)
                    }
                    else -> {
                        inAppCallBack?.onClicked(inAppMessage.toInnAppDataModel(), url)
                    }
                }
            } else if (it.type == "deeplink") {
                val url = action.androidUrl
                // Deep links are never opened here; the URL goes to the host callback.
                inAppCallBack?.onClicked(inAppMessage.toInnAppDataModel(), url)
            } else {
                inAppCallBack?.onClicked(inAppMessage.toInnAppDataModel(), null)
            }
        } ?: kotlin.run {
            inAppCallBack?.onClicked(inAppMessage.toInnAppDataModel(), null)
        }
    }

    private fun handleMessageDismiss(inAppMessage: ZTInAppUIMessage) {
        this.repository.updateInAppMessageStatus(inAppMessage.messageId, ZTMessageStatus.DISMISSED)
    }

    override fun onApplicationResume() {
        this.repository.resumeInAppPollingMessage()
        isAppSafeToShowInApp = true

        inAppJob.launch {
            repository.startInAppPollingMessage(
                onFetch = { _, deletedMessages ->
                    deletedMessages.forEach { messageId ->
                        inAppMessageLinkedHashMap.remove(messageId)
                    }
                },
                onError = {
                    if (repository.theInAppPollState != ZTInAppPollingState.STOPPED && connectivitySTATUS == ZTConnectivityObserver.STATUS.AVAILABLE) {
                        this@ZTInAppUseCaseImpl.onApplicationResume()
                    }
                },
                onJobCompleted = {}
            )
        }

        // Checked right away, so messages already in the map can appear without waiting for new
        // emissions.
        if (canShowInAppMessage()) {
            populateInAppMessage()
        }
    }

    override fun onApplicationPause() {
        isAppSafeToShowInApp = false
        // Polling is stopped, not paused; connectivity changes call pause and resume but not
        // start.
        this.repository.stopInAppPollingMessage()
    }

    /// Indicate to the user is ready to received In-App
    override fun inAppStart() {
        isUserReadyToShowInApp = true
        this.repository.resumeInAppPollingMessage()
        // Setting READY here wakes the state collector, which then shows any queued message if the
        // other conditions hold.
        refreshInAppUiState(InAppUiState.READY)
    }

    /// Indicate to the user is not ready to received In-App
    override fun inAppStop() {
        isUserReadyToShowInApp = false
        this.repository.stopInAppPollingMessage()
        refreshInAppUiState(InAppUiState.USER_STOP)
    }

    override fun isActive(): Boolean {
        return isInAppActive
    }

    override fun setCallCallBack(inAppCallBack: ZTInAppMessageLifeCycle?) {
        this.inAppCallBack = inAppCallBack
    }

    private fun refreshInAppUiState(uiState: InAppUiState) {
        // A message on screen keeps IN_APP_SHOWING or IN_APP_APPEARED; inAppStart() and inAppStop()
        // only update the flags and polling until the state leaves those.
        if (appLifeCycleState.value == InAppUiState.IN_APP_SHOWING || appLifeCycleState.value == InAppUiState.IN_APP_APPEARED) {
            return
        }
        appLifeCycleState.value = uiState
    }

    /// Information to determine if its safe to check for available IN-APP
    private fun canShowInAppMessage(): Boolean {
        // All five must hold: user ready, app resumed, a queued message, a live activity in the
        // weak reference, and state READY.
        if (isUserReadyToShowInApp && isAppSafeToShowInApp && inAppMessageLinkedHashMap.isNotEmpty() && inAppUICommunicator.currentActivityRef
                ?.get() != null && appLifeCycleState.value == InAppUiState.READY
        ) {
            return true
        }
        return false
    }

    internal fun updateMessageDeliveryStatus(inAppMessage: ZTInAppUIMessage, eventName: String) {
        var inAppMessageProperty: Map<String, Any>? = null
        // Every event carries the message id and an ISO-formatted timestamp.
        val zTMessageId = mapOf(
            "message_id" to inAppMessage.messageId,
            "timestamp" to ZTDeviceUtil.formatDateToIso(ZTSystem.currentTimeMillis())
        )
        if (eventName == "clicked") {
            // Only clicks add action details; a missing first action gives empty strings for the
            // URL and URL type.
            inAppMessageProperty = mapOf(
                "message_action" to "tapped",
                "message_url" to (inAppMessage.content.actions.firstOrNull()?.androidUrl ?: ""),
                "message_url_type" to (inAppMessage.content.actions.firstOrNull()?.androidOnClick ?: "")
            )
        }

        val eventProperty = mutableMapOf<String, Any>()
        eventProperty["zt_message_id"] = zTMessageId
        eventProperty["channel"] = "mobile_inapp"
        inAppMessageProperty?.let {
            eventProperty["zt_inapp_message"] = it
        }

        ZetaClient.event.trackCommunicationTrackerEvent(
            eventName = eventName,
            properties = eventProperty,
            tag = "in_app_event"
        )
    }

    override fun setInAppWebViewConfig(ztInAppWebViewConfig: ZTInAppWebViewConfig) {
        this.inAppUICommunicator.setInAppWebViewConfig(ztInAppWebViewConfig)
    }

    override fun setActivity(activity: Activity?) {
        // Passing null still stores a reference whose get() is null, which makes
        // canShowInAppMessage false until a real activity is set.
        this.inAppUICommunicator.currentActivityRef = WeakReference<Activity>(activity)
        if (canShowInAppMessage()) {
            populateInAppMessage()
        }
    }
}
