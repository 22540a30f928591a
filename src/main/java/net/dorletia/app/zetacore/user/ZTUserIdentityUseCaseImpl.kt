package net.dorletia.app.zetacore.user

import android.content.Context
import java.util.UUID
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.dorletia.app.zetacore.auth.ZTAuthManager
import net.dorletia.app.zetacore.common.ZTDeviceUtil
import net.dorletia.app.zetacore.common.ZTResult
import net.dorletia.app.zetacore.database.ZTEventType
import net.dorletia.app.zetacore.datastore.ZTAndroidDataStore
import net.dorletia.app.zetacore.logger.ZTLogger
import net.dorletia.app.zetacore.network.ZTRequestManager
import net.dorletia.app.zetacore.user.model.ZTContactAdditionalInfo
import net.dorletia.app.zetacore.user.model.ZTUser
import net.dorletia.app.zetacore.user.model.ZTUserPushContact
import net.dorletia.app.zetacore.user.model.ZTUserUpdateRequest

/**
 * Implementation of [ZTUserIdentityUseCase] that provides core user identity functionality.
 *
 * @property context The application context.
 * @property dataStore The data store for persisting user identity data.
 * @property repository The repository for user-related operations.
 */
class ZTUserIdentityUseCaseImpl(
	private val context: Context,
	private val dataStore: ZTAndroidDataStore,
	private val repository: ZTUserIdentityRepository
) : ZTUserIdentityUseCase {

	private val mutex = Mutex()
	/**
	 * Kept separate from mutex because getBsin calls getInstanceId while holding mutex, and Mutex
	 * is not reentrant, so sharing one lock would suspend forever.
	 */
	private val instanceIdMutex = Mutex()

	/**
	 * Retrieves the BSIN for the current user.
	 * If a new BSIN is required, it fetches it from the server.
	 *
	 * @return The BSIN as a string.
	 */
	override suspend fun getBsin(): String {
		// Serializes the read-fetch-store sequence so concurrent callers with no stored BSIN
		// trigger one fetch, not several.
		mutex.withLock {
			val bsinValue = dataStore.getBsin()

			if (isNewBsinRequired(bsinValue)) {
				val bearerToken = ZTAuthManager.getBearerToken()
				// Without a bearer token no fetch is attempted and the stored value, empty here,
				// is returned; a later call will try again.
				if(bearerToken.isEmpty()){
					return bsinValue
				}

				val siteId = ZTAuthManager.getSiteId()

				// A placeholder is sent when no push token has been stored yet.
				val providedFirebasePushToken = dataStore.getFirebasePushToken().ifEmpty { "not_available" }
				val instanceId = this.getInstanceId()
				val deviceData = this.getDeviceData()
				when(val result = repository.getBsin(siteId, instanceId, providedFirebasePushToken, deviceData)){
					is ZTResult.Success -> {
						val newBsin = result.data.bsin
						dataStore.storeBsin(newBsin)
						return newBsin
					}
					is ZTResult.Error -> {
						ZTLogger.log(message = "Bsin fetching failed")
						// Nothing is stored on failure, so the stored BSIN stays empty and the
						// next call retries the fetch.
						return ""
					}
				}
			} else {
				return bsinValue
			}
		}
	}

	/**
	 * Retrieves the instance ID for the current session.
	 * If no instance ID exists, a new one is generated.
	 *
	 * @return The instance ID as a string.
	 */
	override suspend fun getInstanceId(): String {
		instanceIdMutex.withLock {
			val instanceId = dataStore.getInstanceId()
			if(instanceId.isEmpty()) {
				// Generated once and persisted, so every later call returns the same id until
				// storage is cleared.
				val newInstanceId = UUID.randomUUID().toString().lowercase()
				dataStore.storeInstanceId(instanceId = newInstanceId)
				return newInstanceId
			}
			return instanceId
		}
	}

	/**
	 * Updates the user information on the server.
	 *
	 * @param user The user object containing the updated information.
	 * @return Result indicating success or failure of the operation.
	 */
	override suspend fun updateUser(user: ZTUser): Result<Boolean> {
		val siteId = ZTAuthManager.getSiteId()
		// Uses the stored BSIN as is; no fetch happens here, so it can be empty.
		val bsin = dataStore.getBsin()
		val providedFirebasePushToken = dataStore.getFirebasePushToken()
			.ifEmpty { "not_available" }

		// Chosen from the caller's user before any device data is merged in.
		val eventType: ZTEventType = getEventType(user)

		// Null or empty uid leaves the previously stored uid in place.
		user.uid?.let {
			if (it.isNotEmpty()) {
				dataStore.storeUid(it)
			}
		}

		var pushContact = ZTUserPushContact(
			providedFirebasePushToken, ZTContactAdditionalInfo(
				contactProperties = getDeviceData()
			)
		)

		// A caller-supplied push contact replaces the default one entirely, including its token.
		user.pushContact?.let {
			pushContact = it
		}

		val additionalInfo = pushContact.additionalInfo ?: ZTContactAdditionalInfo(
			contactProperties = getDeviceData()
		)

		var properties = additionalInfo.contactProperties

		properties = if (properties != null) {
			val updatedProperties = properties.toMutableMap()
			// Device data is applied last, so it overwrites caller properties with the same key.
			updatedProperties.putAll(getDeviceData())
			updatedProperties
		} else {
			getDeviceData()
		}

		val instanceId = getInstanceId()
		val updatedUser = user.copy(pushContact = pushContact.copy(additionalInfo = additionalInfo.copy(
			contactProperties = properties,
		)))

		val request = ZTUserUpdateRequest(
			bsin = bsin,
			appInstanceId = instanceId,
			user = updatedUser
		)

		// The repository result is ignored; this method reports success whenever the request was
		// handed over.
		repository.updateUser(user = request, siteId = siteId, eventType = eventType, tag = "user_update")
		return Result.success(true)
	}

	/**
	 * Synchronizes device details with the user's profile.
	 *
	 * @param context The application context.
	 * @return Result indicating success or failure of the operation.
	 */
	override suspend fun synDeviceDetails(context: Context): Result<Boolean> {
		val deviceDetails = ZTDeviceUtil.getDeviceDetails(context)
		return updateUserDeviceDetails(deviceDetails)
	}

	/**
	 * Updates the Application Set ID in the user's profile.
	 *
	 * @param id The Application Set ID.
	 * @return Result indicating success or failure of the operation.
	 */
	override suspend fun updateAppSetId(id: String): Result<Boolean> {
		val deviceDetails = mutableMapOf<String, String>().apply {
			this["mtid"] = id
		}
		return updateUserDeviceDetails(deviceProperties = deviceDetails)
	}


	/**
	 * Updates the user's device details in the profile.
	 *
	 * @param deviceProperties A map of device properties to update.
	 * @return Result indicating success or failure of the operation.
	 */
	private suspend fun updateUserDeviceDetails(deviceProperties: Map<String, String>) : Result<Boolean> {
		val providedFirebasePushToken = dataStore.getFirebasePushToken()
			.ifEmpty { "not_available" }

		val additionalProperties: MutableMap<String, String> = deviceProperties.toMutableMap()
		// Device data overwrites passed properties that share a key with it.
		additionalProperties.putAll(getDeviceData())

		val additionalInfo = ZTContactAdditionalInfo(
			contactProperties = additionalProperties
		)

		val pushContact = ZTUserPushContact(
			deviceIdentifier = providedFirebasePushToken, additionalInfo = additionalInfo
		)

		val siteId = ZTAuthManager.getSiteId()
		val bsin = dataStore.getBsin()

		val instanceId = getInstanceId()
		val user = ZTUser(
			pushContact = pushContact
		)

		val request = ZTUserUpdateRequest(
			bsin = bsin,
			appInstanceId = instanceId,
			user = user
		)

		repository.updateUser(user = request, siteId = siteId, eventType = ZTEventType.USER_PROPERTY, tag = "device_update")
		return Result.success(true)
	}

	/**
	 * Updates the Ad ID (maid) in both local storage and the user's profile on the server.
	 *
	 * @param id The Ad ID to be updated.
	 *
	 * @return Result<Boolean> - Success(true) once the update has been sent.
	 */
	override suspend fun updateAid(id: String): Result<Boolean> {

		val deviceProperties = mutableMapOf<String, String>().apply {
			this[KEY_MAID] = id
		}

		// Stored locally before sending, so the local value is kept even if the server update
		// fails.
		dataStore.storeAdvertisementId(id)

		return updateUserDeviceDetails(deviceProperties)
	}


	/**
	 * Updates the Firebase push token in both local storage and the user's profile on the server.
	 *
	 * @param token The Firebase push token to be updated.
	 *
	 * @return Result<Boolean> - Success(true) once the update has been sent.
	 */
	override suspend fun updateFirebasePushToken(token: String): Result<Boolean> {

		// Must be stored first, because updateUserDeviceDetails reads the token back from the data
		// store.
		dataStore.storeFirebasePushToken(token)
		return updateUserDeviceDetails(emptyMap())
	}

	/**
	 * Sends a session-clear update for the user to the server.
	 *
	 * @return Result indicating success or failure of the operation.
	 */
	override suspend fun clear(): Result<Boolean> {
		val providedFirebasePushToken = dataStore.getFirebasePushToken()
			.ifEmpty { "not_available" }
		val siteId = ZTAuthManager.getSiteId()

		val pushContact = ZTUserPushContact(
			deviceIdentifier = providedFirebasePushToken, additionalInfo = ZTContactAdditionalInfo(
				contactProperties = getDeviceData()
			)
		)

		val bsin = dataStore.getBsin()
		val instanceId = getInstanceId()

		val updateRequest = ZTUserUpdateRequest(
			bsin = bsin,
			appInstanceId = instanceId,
			user = ZTUser(pushContact = pushContact),
			clearSession = true
		)
		// Server errors are reported as success(false), not as a failure result.
		when(val result = repository.updateUser(user = updateRequest, siteId = siteId, eventType = ZTEventType.USER_NEW_SESSION, tag = "session_clear")){
			is ZTResult.Success -> {
				return Result.success(true)
			}
			is ZTResult.Error -> return Result.success(false)
		}
	}

	/**
	 * Retrieves the cached BSIN from local storage.
	 *
	 * @return The cached BSIN as a string.
	 */
	override suspend fun getCachedBsin(): String {
		return dataStore.getBsin()
	}

	/**
	 * Sets or updates a custom client-specific identifier for the user.
	 *
	 * @param name The name of the identifier.
	 * @param value The value of the identifier.
	 * @return Result indicating success or failure of the operation.
	 */
	override suspend fun setUniqueClientId(name: String, value: String): Result<Boolean> {
		// Empty name or value is rejected before any request is built.
		return if (name.isNotEmpty() && value.isNotEmpty()){
			val user = ZTUser(uclId = listOf(Pair(name, value)))
			updateUser(user)
		} else {
			Result.failure(IllegalArgumentException("Both name and value should be non-empty strings"))
		}
	}

	/**
	 * Determines if a new BSIN is required based on the current BSIN value.
	 *
	 * @param currentBsin The current BSIN value.
	 * @return True if a new BSIN is required, false otherwise.
	 */
	private fun isNewBsinRequired(currentBsin: String): Boolean {
		return currentBsin.isEmpty()
	}

	/**
	 * Clears the current session data.
	 */
	private suspend fun clearSession() {
		dataStore.storeBsin("")
		dataStore.storeUid("")
	}

	/**
	 * Retrieves device-specific data to be included in user profile updates.
	 *
	 * @return A map of device-specific data.
	 */
	private fun getDeviceData() : Map<String, String> {
		val data = ZTDeviceUtil.getDeviceDetails(context)
		// Writes into the map returned by getDeviceDetails, so that map must be mutable.
		data["app_env_type"] = ZTRequestManager.environment.value
		return data
	}

    /**
     * Checked in order: a non-empty uid or email means a new session; otherwise an absent or empty
     * uclId means a plain property update. setUniqueClientId passes a one-entry uclId, so it
     * yields USER_NEW_SESSION.
     */
    private fun getEventType(user: ZTUser) = when {
        !user.uid.isNullOrEmpty() -> ZTEventType.USER_NEW_SESSION
        !user.emailId.isNullOrEmpty() -> ZTEventType.USER_NEW_SESSION
        user.uclId.isNullOrEmpty() -> ZTEventType.USER_PROPERTY
        else -> ZTEventType.USER_NEW_SESSION
    }

	private companion object {
		const val KEY_MAID = "maid"
	}

}
