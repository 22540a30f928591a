/*
 * Declares the two suspend user operations used by the identity use case. getBsin posts device
 * details for a site and returns a parsed response, while updateUser yields a cache entity. Both
 * report failure through ZTResult.
 */
package net.dorletia.app.zetacore.user

import net.dorletia.app.zetacore.common.ZTResult
import net.dorletia.app.zetacore.database.ZTCacheEntity
import net.dorletia.app.zetacore.database.ZTEventType
import net.dorletia.app.zetacore.user.model.ZTBsinResponse
import net.dorletia.app.zetacore.user.model.ZTUserUpdateRequest

interface ZTUserIdentityRepository {

    suspend fun updateUser(
        user: ZTUserUpdateRequest,
        siteId: String,
        eventType: ZTEventType,
        tag: String
    ): ZTResult<ZTCacheEntity>

    suspend fun getBsin(
        siteId: String,
        appInstanceId: String,
        deviceToken: String,
        deviceInfo: Map<String, String>?,
    ) : ZTResult<ZTBsinResponse>
}
