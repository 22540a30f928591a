/*
 * Declares the user identity operations the rest of the code calls: reading the bsin and instance
 * id as plain strings, and pushing tokens, device details and client ids. The pushing operations
 * each yield a Result of Boolean.
 */
package net.dorletia.app.zetacore.user

import android.content.Context
import net.dorletia.app.zetacore.user.model.ZTUser

/**
 * Updates report failure through Result.
 */
interface ZTUserIdentityUseCase {

    suspend fun getBsin(): String
    suspend fun clear(): Result<Boolean>

    suspend fun updateUser(user: ZTUser): Result<Boolean>

    suspend fun updateFirebasePushToken(token: String): Result<Boolean>

    suspend fun getCachedBsin(): String

    suspend fun getInstanceId(): String

    /**
     * Unlike the other methods, this one takes a Context on each call.
     */
    suspend fun synDeviceDetails(context: Context): Result<Boolean>

    suspend fun setUniqueClientId(
        name: String,
        value: String
    ): Result<Boolean>

    suspend fun updateAppSetId(id: String): Result<Boolean>

    suspend fun updateAid(id: String): Result<Boolean>
}
