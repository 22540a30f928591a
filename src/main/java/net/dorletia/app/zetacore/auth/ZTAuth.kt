/*
 * Declares the public auth operations: init takes a config and returns a Boolean, and suspend
 * calls get or store the token, key and site id.
 */
package net.dorletia.app.zetacore.auth

import android.content.Context
import net.dorletia.app.zetacore.ZTConfig

interface ZTAuth {
    fun init(ztConfig: ZTConfig): Boolean
    suspend fun getBearerToken(): String
    suspend fun getAuthKey(): String
    suspend fun getSiteId(): String
    suspend fun setAuthKey(context: Context, authKey: String)
}
