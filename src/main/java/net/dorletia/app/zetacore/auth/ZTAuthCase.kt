/*
 * Declares the same operations as ZTAuth for the layer that does the work. ZTAuthManager forwards
 * its calls to an implementation of this interface.
 */
package net.dorletia.app.zetacore.auth

import android.content.Context
import net.dorletia.app.zetacore.ZTConfig

interface ZTAuthCase {
    fun init(ztConfig: ZTConfig): Boolean
    suspend fun getBearerToken(): String
    suspend fun getAuthKey(): String
    suspend fun getSiteId(): String
    suspend fun setAuthKey(context: Context, authKey: String)
}
