package net.dorletia.app.zetacore.inappmessage

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import net.dorletia.app.zetacore.database.ZTMessageStatus
import net.dorletia.app.zetacore.user.model.ZTUser

/**
 * Interface for interacting with the local and remote data sources for handling In-App messages.
 */
internal interface ZTInAppRepository {

    /**
     * Updates the status of an In-App message.
     *
     * @param messageId ID of the message to be updated.
     * @param status New status for the message.
     */
    fun updateInAppMessageStatus(
        messageId: String,
        status: ZTMessageStatus
    )

    /**
     * Updates user details in the repository.
     *
     * @param user User details to be updated.
     */
    fun updateUserDetail(user: ZTUser)

    /**
     * Deletes expired In-App messages.
     */
    suspend fun deleteExpiredInAppMessages()

    /**
     * Observable flow of In-App messages.
     */
    val inAppMessageObservable: Flow<List<ZTInAppUIMessage>>

    /**
     * Shared flow of the current polling state of In-App messages.
     */
    val inAppPollingState: SharedFlow<ZTInAppPollingState>

    /**
     * The current polling state of In-App messages.
     */
    val theInAppPollState: ZTInAppPollingState

    /**
     * Starts the polling of In-App messages.
     *
     * @param onFetch Callback to handle fetched In-App messages.
     * @param onError Callback to handle errors during the fetch.
     * @param onJobCompleted Callback to handle job completion.
     */
    fun startInAppPollingMessage(
        onFetch: (List<String>, List<String>) -> Unit,
        onError: (Exception) -> Unit,
        onJobCompleted: () -> Unit
    )

    /**
     * Pauses the polling of In-App messages.
     */
    fun pauseInAppPollingMessage()

    /**
     * Resumes the polling of In-App messages.
     */
    fun resumeInAppPollingMessage()

    /**
     * Stops the polling of In-App messages.
     */
    fun stopInAppPollingMessage()
}
