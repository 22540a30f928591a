/*
 * Keeps the client site id and secret key in memory, persists them through the data store with the
 * key encrypted under a keystore alias, and hands out a bearer token that is fetched again once it
 * has expired. init sets the fields and launches persistence in the background. The getters fall
 * back to stored values when a field is not yet set in this instance. getBearerToken serialises
 * token reads and refreshes under a mutex.
 */
package net.dorletia.app.zetacore.auth

import android.content.Context
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.dorletia.app.zetacore.ZTConfig
import net.dorletia.app.zetacore.ZetaClient
import net.dorletia.app.zetacore.auth.model.ZTAuthInfo
import net.dorletia.app.zetacore.auth.model.ZTAuthRequest
import net.dorletia.app.zetacore.common.ZTResult
import net.dorletia.app.zetacore.common.ZTSecureKeyStore
import net.dorletia.app.zetacore.common.ZTSystem
import net.dorletia.app.zetacore.datastore.ZTAndroidDataStore
import net.dorletia.app.zetacore.logger.ZTLogger
import net.dorletia.app.zetacore.network.ZTRequestManager

internal class ZTAuthCaseImpl(
    private val repository: ZTAuthRepository,
    private val dataStore: ZTAndroidDataStore
) : ZTAuthCase {

    /**
     * Unset until init, setAuthKey or getAuthKey assigns it, and isInitialized checks tell that
     * case apart from a set value.
     */
    private lateinit var authKey: String
    private lateinit var siteId: String
    private companion object {
        @Deprecated("Deprecated - not in use")
        const val AUTH_KEY_ALIAS =
            "net.dorletia.app.zetacore.auth.auth_key_alias"
    }

    /**
     * Returns true only when both fields are set, including by earlier calls. Persistence is
     * launched without waiting, so true does not mean the values are stored yet. An empty site id
     * or a null or empty secret leaves that field unchanged.
     */
    override fun init(ztConfig: ZTConfig): Boolean {
        if (ztConfig.clientSiteId.isNotEmpty()) {
            siteId = ztConfig.clientSiteId
            ZetaClient.ztioScope.launch {
                dataStore.storeSiteId(ztConfig.clientSiteId)
            }
        }
        if (!ztConfig.clientSecret.isNullOrEmpty()) {
            authKey = ztConfig.clientSecret!!
            ZetaClient.ztioScope.launch {
                securelyStoreTheKey(authKey)
            }
        }
        return (::authKey.isInitialized && ::siteId.isInitialized)
    }

    /*
    Thread safe getter for Bearer Token
     */
    private val mutex = Mutex()
    /**
     * Concurrent callers queue on the mutex, so when the token has expired the first caller
     * fetches it and later callers read the newly stored token and expiry instead of fetching
     * again.
     */
    override suspend fun getBearerToken(): String {
        mutex.withLock {
            val storedBearerToken = dataStore.getBearerToken()
            val lastSyncTime = dataStore.getBearerTokenLastSyncTime()
            val expiryTime = dataStore.getBearerTokenExpiry()
            val bearerTokenData = ZTAuthInfo(
                storedBearerToken,
                expiryTime,
                lastSyncTime
            )
            // The key comes from ZTAuthManager, not from this instance's field. A blank key skips
            // the refresh and returns the stored token even if it has expired.
            val authKey = ZTAuthManager.getAuthKey()
            if (bearerTokenData.isExpired() && authKey.isNotBlank()) {
                when (
                    val result = repository.getToken(
                        ZTAuthRequest(
                            authKey
                        )
                    )
                ) {
                    is ZTResult.Success -> {
                        val token = result.data.token
                        val expiresIn = result.data.expiresIn
                        dataStore.storeBearerToken(token)
                        // The sync time is taken on receipt, so expiresIn is counted from the
                        // moment of this fetch.
                        dataStore.storeBearerTokenLastSyncTime(ZTSystem.currentTimeMillis())
                        dataStore.storeBearerTokenExpiry(expiresIn)
                        return token
                    }

                    is ZTResult.Error -> {
                        ZTLogger.log(message = "Auth token fetching failed:" + result.exception.message)
                        // A failed fetch returns an empty string.
                        return ""
                    }
                }
            } else {
                return storedBearerToken
            }
        }
    }

    /**
     * Restores the key from its encrypted copy when the field is unset or empty. Both the
     * ciphertext and the IV must be non-empty.
     */
    override suspend fun getAuthKey(): String {
        if (!::authKey.isInitialized || authKey.isEmpty()) {
            val encryptedAuthKey = dataStore.getAppAuthKey()
            val authKeyIV = dataStore.getAppAuthKeyIV()
            if (encryptedAuthKey.isNotEmpty() && authKeyIV.isNotEmpty()) {
                val decryptedKey = ZTSecureKeyStore.decryptData(AUTH_KEY_ALIAS, encryptedAuthKey, authKeyIV)
                if (decryptedKey.isNotEmpty()) {
                    authKey = decryptedKey
                } else {
                    ZTLogger.log(message = "Auth key decryption failed \u2014 clearing stale encrypted data from DataStore")
                    // Clearing both entries stops later calls from trying to decrypt the same data
                    // again. The method then returns an empty string unless the field was set
                    // earlier.
                    dataStore.storeAppAuthKey("")
                    dataStore.storeAppAuthKeyIV("")
                }
            }
        }
        return if (::authKey.isInitialized) {
            authKey
        } else {
            ""
        }
    }

    override suspend fun getSiteId(): String {
        // The site id is read from the data store at most once per instance, and the cached value
        // is returned after that.
        if (!::siteId.isInitialized) {
            siteId = dataStore.getSiteId()
        }
        return siteId
    }

    override suspend fun setAuthKey(context: Context, authKey: String) {
        // An empty key is ignored. Otherwise the key is stored, and then the user-property and
        // event work is started with the given context.
        if (authKey.isNotEmpty()) {
            this.authKey = authKey
            securelyStoreTheKey(authKey)
            ZTRequestManager.handleUserPropertyWork(context)
            ZTRequestManager.handleEventWork(context)
        }
    }

    /**
     * Creates the keystore key if it is absent, then stores the ciphertext from first and the IV
     * from second as separate entries.
     */
    private suspend fun securelyStoreTheKey(authKey: String) {
        try {
            if (!ZTSecureKeyStore.isKeyExisting(AUTH_KEY_ALIAS)) {
                ZTSecureKeyStore.createKey(AUTH_KEY_ALIAS)
            }
            val secureAuthKey =
                ZTSecureKeyStore.encryptData(AUTH_KEY_ALIAS, authKey)
            dataStore.storeAppAuthKey(secureAuthKey.first)
            dataStore.storeAppAuthKeyIV(secureAuthKey.second)
        } catch (e: Exception) {
            ZTLogger.log(message = "Exception while storing auth key securely: ${e.javaClass.simpleName}: ${e.message}")
            // On any failure the keystore key is deleted, recreated and used for one more try. A
            // second failure is only logged, so no exception reaches the caller and the stored
            // entries may keep their old values.
            try {
                ZTSecureKeyStore.deleteKey(AUTH_KEY_ALIAS)
                ZTSecureKeyStore.createKey(AUTH_KEY_ALIAS)
                val secureAuthKey = ZTSecureKeyStore.encryptData(AUTH_KEY_ALIAS, authKey)
                dataStore.storeAppAuthKey(secureAuthKey.first)
                dataStore.storeAppAuthKeyIV(secureAuthKey.second)
                ZTLogger.log(message = "Auth key stored successfully after key recovery")
            } catch (retryEx: Exception) {
                ZTLogger.log(message = "Auth key storage retry also failed: ${retryEx.javaClass.simpleName}: ${retryEx.message}")
            }
        }
    }
}
