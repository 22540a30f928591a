/*
 * Keeps the SDK's tokens, identifiers, sync timestamps, opt-in status, region, feature flags and
 * serialized configuration in a single Preferences DataStore file. init must run before any other
 * member, because every getter and setter goes through the lateinit dataPref and would throw
 * UninitializedPropertyAccessException before it is set. Each getter takes the first snapshot of
 * the data flow and substitutes a default when the key is absent. Each setter is its own edit
 * transaction. storeBsin also notifies ZTRequestManager after writing, and clearUserData resets
 * one group of keys through those setters.
 */
package net.dorletia.app.zetacore.datastore

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.dataStoreFile
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first

import net.dorletia.app.zetacore.ZTConfig
import net.dorletia.app.zetacore.common.ZTIOScope
import net.dorletia.app.zetacore.feature_flag.FeatureFlagState
import net.dorletia.app.zetacore.network.ZTOptInStatus
import net.dorletia.app.zetacore.network.ZTRegion
import net.dorletia.app.zetacore.network.ZTRequestManager

import org.json.JSONObject

internal object ZTAndroidDataDataStoreManager : ZTAndroidDataStore {
    /**
     * File name passed to dataStoreFile, which places it under the app's files directory in the
     * datastore folder.
     */
    private const val DATA_PREF_NAME = "net.dorletia.app.android.datapref.preferences_pb"
    private lateinit var dataPref: DataStore<Preferences>
    /**
     * Volatile so the unsynchronized first check in init sees a write made by another thread
     * inside the lock.
     */
    @Volatile
    private var isInitialized = false
    /**
     * Scope that owns the DataStore's background work; SupervisorJob keeps one failed child from
     * cancelling the others.
     */
    private val coroutineScope = ZTIOScope(SupervisorJob())
    private val initLock = Any()

    internal val pref_token_key = stringPreferencesKey("bearer_token")
    internal val pref_bsin_key = stringPreferencesKey("bsin_id")
    internal val pref_app_auth_key = stringPreferencesKey("app_auth_key")
    internal val pref_bearer_token_expiry_key = longPreferencesKey("bearer_token_expires")
    internal val pref_bearer_token_last_sync_time_key =
        longPreferencesKey("bearer_token_last_sync_time")
    internal val pref_site_id = stringPreferencesKey("site_id")
    internal val pref_instance_id = stringPreferencesKey("app_instance_id")
    internal val pref_firebase_push_token = stringPreferencesKey("firebase_push_token")
    internal val pref_user_uid = stringPreferencesKey("user_uid")
    internal val pref_aid = stringPreferencesKey("advertisement_id")
    internal val pref_first_event_send = booleanPreferencesKey("first_event_send")
    internal val pref_last_sync_event_time = longPreferencesKey("event_last_sync_time")
    internal val pref_opt_in_status = stringPreferencesKey("opt_in_status")
    internal val pref_user_region = stringPreferencesKey("user_region")
    internal val pref_auth_secure_initial_vector = stringPreferencesKey("secure_auth_initial_vector")
    internal val pref_zt_configuration = stringPreferencesKey("zt_configuration")

    override fun init(context: Context) {
        if(!isInitialized) {
            // Double-checked locking: the second check inside the lock stops two racing callers
            // from both creating a DataStore, which DataStore forbids for the same file.
            synchronized(initLock) {
                if(!isInitialized) {
                    // Only the Context from the first successful call is used; later calls with
                    // another Context are ignored.
                    dataPref = PreferenceDataStoreFactory.create(
                        scope = coroutineScope
                    ) {
                        context.dataStoreFile(DATA_PREF_NAME)
                    }
                    isInitialized = true
                }
            }
        }
    }

    override suspend fun storeAppAuthKey(key: String) {
        dataPref.edit { it[pref_app_auth_key] = key }
    }

    override suspend fun getAppAuthKey(): String {
        return dataPref.data.first()[pref_app_auth_key] ?: ""
    }

    override suspend fun storeBearerToken(token: String) {
        dataPref.edit { it[pref_token_key] = token }
    }

    override suspend fun getBearerToken(): String {
        return dataPref.data.first()[pref_token_key] ?: ""
    }

    override suspend fun getBearerTokenExpiry(): Long {
        // An absent expiry reads as 0, the same value clearUserData writes, so callers cannot tell
        // "never stored" from "cleared".
        return dataPref.data.first()[pref_bearer_token_expiry_key] ?: 0
    }

    override suspend fun storeBearerTokenExpiry(time: Long) {
        dataPref.edit { it[pref_bearer_token_expiry_key] = time }
    }

    override suspend fun getBearerTokenLastSyncTime(): Long {
        return dataPref.data.first()[pref_bearer_token_last_sync_time_key] ?: 0
    }

    override suspend fun storeBearerTokenLastSyncTime(time: Long) {
        dataPref.edit { it[pref_bearer_token_last_sync_time_key] = time }
    }

    override suspend fun storeBsin(bsin: String) {
        dataPref.edit { it[pref_bsin_key] = bsin }
        // Runs only after the edit has committed, so a listener that reads getBsin sees the new
        // value; it is skipped when no listener is set.
        ZTRequestManager.onBsinChange?.invoke(bsin)
    }

    override suspend fun getBsin(): String {
        return dataPref.data.first()[pref_bsin_key] ?: ""
    }

    override suspend fun getSiteId(): String {
        return dataPref.data.first()[pref_site_id] ?: ""
    }

    override suspend fun storeSiteId(siteId: String) {
        dataPref.edit { it[pref_site_id] = siteId }
    }

    override suspend fun storeInstanceId(instanceId: String) {
        dataPref.edit { it[pref_instance_id] = instanceId }
    }

    override suspend fun getInstanceId(): String {
        return dataPref.data.first()[pref_instance_id] ?: ""
    }

    override suspend fun getFirebasePushToken(): String {
        return dataPref.data.first()[pref_firebase_push_token] ?: ""
    }

    override suspend fun storeFirebasePushToken(deviceToken: String) {
        dataPref.edit { it[pref_firebase_push_token] = deviceToken }
    }

    override suspend fun storeUid(uid: String) {
        dataPref.edit { it[pref_user_uid] = uid }
    }

    override suspend fun getUid(): String {
        return dataPref.data.first()[pref_user_uid] ?: ""
    }

    override suspend fun storeAdvertisementId(id: String) {
        dataPref.edit { it[pref_aid] = id }
    }

    override suspend fun getAdvertisementId(): String {
        return dataPref.data.first()[pref_aid] ?: ""
    }

    override suspend fun isFirstEventSend(): Boolean {
        // Defaults to false until storeFirstEvent(true) has been called.
        return dataPref.data.first()[pref_first_event_send] ?: false
    }

    override suspend fun storeFirstEvent(isEventSend: Boolean) {
        dataPref.edit { it[pref_first_event_send] = isEventSend }
    }

    override suspend fun storeLastEventSyncTime(time: Long) {
        dataPref.edit { it[pref_last_sync_event_time] = time }
    }

    override suspend fun getLastSyncEventTime(): Long {
        return dataPref.data.first()[pref_last_sync_event_time] ?: 0L
    }

    override suspend fun storeOptInStatus(status: ZTOptInStatus) {
        dataPref.edit { it[pref_opt_in_status] = status.name }
    }

    override suspend fun getOptInStatus(): ZTOptInStatus {
        dataPref.data.first()[pref_opt_in_status]?.let {
            // valueOf throws IllegalArgumentException if the stored name no longer matches an enum
            // constant.
            return ZTOptInStatus.valueOf(it)
        }
        // When nothing has been stored, the user counts as opted in.
        return ZTOptInStatus.OPT_IN //default is Opt In
    }

    override suspend fun storeRegion(region: ZTRegion) {
        dataPref.edit { it[pref_user_region] = region.name }
    }

    override suspend fun getRegion(): ZTRegion? {
        // Returns null, not a default region, when none has been stored. A stored name that
        // matches no ZTRegion constant makes valueOf throw.
        dataPref.data.first()[pref_user_region]?.let {
            return ZTRegion.valueOf(it)
        }
        return null
    }

    override suspend fun storeAppAuthKeyIV(iv: String) {
        dataPref.edit { it[pref_auth_secure_initial_vector] = iv }
    }

    override suspend fun getAppAuthKeyIV(): String {
        return dataPref.data.first()[pref_auth_secure_initial_vector] ?: ""
    }

    /**
     * Each call below is a separate edit, so the reset is not atomic and a reader may see some
     * fields cleared and others not. storeBsin("") also fires onBsinChange with an empty string.
     * Site id, app auth key, its IV, opt-in status, region, feature flags, configuration and the
     * last event sync time are kept. String keys become "" rather than being removed.
     */
    override suspend fun clearUserData() {
        storeBearerToken("")
        storeBearerTokenExpiry(0L)
        storeBsin("")
        storeAdvertisementId("")
        storeBearerTokenLastSyncTime(0L)
        storeFirebasePushToken("")
        storeFirstEvent(false)
        storeInstanceId("")
        storeUid("")
    }

    /**
     * Dangerous operation. Use it to clear the local storage.
     */
    override suspend fun clear() {
        // Removes every key in the file, including feature flags and the stored configuration.
        dataPref.edit { it.clear() }
    }

    override suspend fun setFeatureFlag(featureName: String, featureFlagState: FeatureFlagState) {
        // The int key is built from featureName on each call. Keys compare by name, so the same
        // name in getFeatureFlag reads this entry back.
        dataPref.edit { it[intPreferencesKey(featureName)] = featureFlagState.state }
    }

    override suspend fun getFeatureFlag(featureName: String): FeatureFlagState {
        // value is null when the flag was never set, and fromState receives that null unchanged.
        val value = dataPref.data.first()[intPreferencesKey(featureName)]
        return FeatureFlagState.fromState(value)
    }

    override suspend fun storeConfiguration(configuration: ZTConfig) {
        val jsonObject = configuration.toJson()
        // Serialized with an indent of 2 spaces. getConfiguration parses this string back through
        // JSONObject.
        dataPref.edit { it[pref_zt_configuration] = jsonObject.toString(2) }
    }

    override suspend fun getConfiguration(): ZTConfig? {
        val jsonString =  dataPref.data.first()[pref_zt_configuration]
        // A missing key or an empty string both mean no configuration has been saved. A malformed
        // string still reaches JSONObject, whose constructor throws JSONException.
        if(jsonString.isNullOrEmpty()){
            return null
        } else {
            return ZTConfig.fromJson(JSONObject(jsonString))
        }
    }

}
