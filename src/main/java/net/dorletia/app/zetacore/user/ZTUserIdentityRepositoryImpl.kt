/*
 * Implements the user identity repository on top of a ZTNetworkClient. getBsin wraps the device
 * token and device info into a ZTUserUpdateRequest and posts it at once with bearer and common
 * headers. It then turns the reply into a ZTBsinResponse through handleResponse. updateUser builds
 * a POST to the same endpoint with no headers and hands it to ZTRequestManager.addRequest instead
 * of executing it. It returns the cache entity that addRequest produces.
 */
package net.dorletia.app.zetacore.user

import net.dorletia.app.zetacore.auth.ZTAuthManager
import net.dorletia.app.zetacore.common.ZTResult
import net.dorletia.app.zetacore.constants.ZTEndPoint
import net.dorletia.app.zetacore.database.ZTCacheEntity
import net.dorletia.app.zetacore.database.ZTEventType
import net.dorletia.app.zetacore.network.ZTException
import net.dorletia.app.zetacore.network.ZTHttpMethod
import net.dorletia.app.zetacore.network.ZTNetworkClient
import net.dorletia.app.zetacore.network.ZTRequest
import net.dorletia.app.zetacore.network.ZTRequestBody
import net.dorletia.app.zetacore.network.ZTRequestManager
import net.dorletia.app.zetacore.network.ZTResponse
import net.dorletia.app.zetacore.user.model.ZTBsinResponse
import net.dorletia.app.zetacore.user.model.ZTContactAdditionalInfo
import net.dorletia.app.zetacore.user.model.ZTUser
import net.dorletia.app.zetacore.user.model.ZTUserPushContact
import net.dorletia.app.zetacore.user.model.ZTUserUpdateRequest

class ZTUserIdentityRepositoryImpl(private val ztNetworkClient: ZTNetworkClient): ZTUserIdentityRepository {

    override suspend fun getBsin(
        siteId: String,
        appInstanceId: String,
        deviceToken: String,
        deviceInfo: Map<String, String>?
    ): ZTResult<ZTBsinResponse> {
        // Null deviceInfo is sent as an empty map.
        val user = ZTUser(
            pushContact = ZTUserPushContact(
                deviceIdentifier = deviceToken,
                additionalInfo = ZTContactAdditionalInfo(
                    contactProperties = deviceInfo ?: mapOf()
                )
            )
        )
        val updateReq = ZTUserUpdateRequest("", appInstanceId, user)
        val endPoint = ZTEndPoint.getBsinUrl(siteId)
        val request = ZTRequest(
            endPoint,
            ZTHttpMethod.POST,
            ZTRequestBody.Json(updateReq.toJson().toString()),
            mutableMapOf<String, String>().apply {
                // The bearer header goes in first, so an Authorization entry in commonHeader would
                // replace it.
                put("Authorization", "Bearer ${ZTAuthManager.getBearerToken()}")
                putAll(ZTRequestManager.commonHeader)
            }
        )
        return handleResponse(ztNetworkClient.execute(request))
    }

    /**
     * Network errors pass through unchanged. A success whose body is null is parsed as an empty
     * string, and if fromJson returns null the result becomes an Error with a parsing message.
     */
    private fun handleResponse(result: ZTResult<ZTResponse>): ZTResult<ZTBsinResponse> {
        return when (result) {
            is ZTResult.Success -> {
                val response = result.data
                val bsinResponse = ZTBsinResponse.fromJson(response.response ?: "")
                if (bsinResponse != null) {
                    ZTResult.success(bsinResponse)
                } else {
                    ZTResult.Error(ZTException("Data parsing error"))
                }
            }
            is ZTResult.Error -> result
        }
    }

    override suspend fun updateUser(
        user: ZTUserUpdateRequest,
        siteId: String,
        eventType: ZTEventType,
        tag: String
    ): ZTResult<ZTCacheEntity> {
        val body = ZTRequestBody.Json(user.toJson().toString())
        val userUpdateUrl = ZTEndPoint.getBsinUrl(siteId)
        val request = ZTRequest(
            userUpdateUrl,
            ZTHttpMethod.POST,
            body,
            emptyMap(),
        )

        val cacheEntity = ZTRequestManager.addRequest(user.bsin, "", request, eventType, tag)
        // addRequest may return null, and the elvis then returns the opted-out Error from
        // updateUser itself. This way Success always carries a non-null entity.
        return ZTResult.Success(cacheEntity?: return ZTResult.Error(ZTException("User opted out")))
    }
}
