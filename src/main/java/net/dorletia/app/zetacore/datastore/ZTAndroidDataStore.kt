/*
 * Declares the storage contract for identity, push and bearer tokens, event sync state, opt-in
 * status, region, feature flags and configuration. Each value has a suspend getter paired with a
 * store call, so callers must use them from a coroutine. init is the only member that is not
 * suspend, and it is the one that receives the Android Context.
 */
package net.dorletia.app.zetacore.datastore

import android.content.Context

import net.dorletia.app.zetacore.ZTConfig
import net.dorletia.app.zetacore.feature_flag.FeatureFlagState
import net.dorletia.app.zetacore.network.ZTOptInStatus
import net.dorletia.app.zetacore.network.ZTRegion

/**
 * Every getter except the region and the configuration returns a non-null value, so
 * implementations must supply one even when nothing has been stored yet.
 */
interface ZTAndroidDataStore {
    fun init(context: Context)
    suspend fun getFirebasePushToken(): String
    suspend fun storeFirebasePushToken(deviceToken: String)

    suspend fun getUid(): String
    suspend fun storeUid(uid: String)

    suspend fun getSiteId(): String
    suspend fun storeSiteId(siteId: String)

    suspend fun getInstanceId(): String
    suspend fun storeInstanceId(instanceId: String)

    suspend fun getOptInStatus(): ZTOptInStatus
    suspend fun storeOptInStatus(status: ZTOptInStatus)

    suspend fun getRegion(): ZTRegion?
    suspend fun storeRegion(region: ZTRegion)

    suspend fun getBearerToken(): String
    suspend fun storeBearerToken(token: String)

    suspend fun getBearerTokenExpiry(): Long
    suspend fun storeBearerTokenExpiry(time: Long)

    suspend fun getBearerTokenLastSyncTime(): Long
    suspend fun storeBearerTokenLastSyncTime(time: Long)

    suspend fun getLastSyncEventTime(): Long
    suspend fun storeLastEventSyncTime(time: Long)

    suspend fun isFirstEventSend(): Boolean
    suspend fun storeFirstEvent(isEventSend: Boolean)

    suspend fun getAdvertisementId(): String
    suspend fun storeAdvertisementId(id: String)

    suspend fun getAppAuthKey(): String
    suspend fun storeAppAuthKey(key: String)
    /**
     * The IV has its own getter and store, so the key and its IV can be written independently of
     * each other.
     */
    suspend fun getAppAuthKeyIV(): String
    suspend fun storeAppAuthKeyIV(iv: String)

    suspend fun getBsin(): String
    suspend fun storeBsin(bsin: String)

    /**
     * Flags are keyed by feature name, so reads must pass the same string that setFeatureFlag
     * used.
     */
    suspend fun getFeatureFlag(featureName: String): FeatureFlagState
    suspend fun setFeatureFlag(
        featureName: String,
        featureFlagState: FeatureFlagState
    )

    suspend fun getConfiguration(): ZTConfig?
    suspend fun storeConfiguration(configuration: ZTConfig)

    /**
     * Both clearing calls exist side by side, and the interface leaves it to implementations to
     * decide which keys each one removes.
     */
    suspend fun clearUserData()
    suspend fun clear()
}
