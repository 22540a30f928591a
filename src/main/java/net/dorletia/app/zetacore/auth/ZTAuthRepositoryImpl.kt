/*
 * Gets an auth token by sending the request's JSON in a POST to the auth endpoint with the common
 * headers, then parsing the reply into a ZTAuthResponse. Network errors pass through with their
 * original exception. A successful call whose body fromJson can't turn into a response also ends
 * as an error.
 */
package net.dorletia.app.zetacore.auth

import net.dorletia.app.zetacore.auth.model.ZTAuthRequest
import net.dorletia.app.zetacore.auth.model.ZTAuthResponse
import net.dorletia.app.zetacore.common.ZTResult
import net.dorletia.app.zetacore.constants.ZTEndPoint
import net.dorletia.app.zetacore.network.ZTException
import net.dorletia.app.zetacore.network.ZTHttpMethod
import net.dorletia.app.zetacore.network.ZTNetworkClient
import net.dorletia.app.zetacore.network.ZTRequest
import net.dorletia.app.zetacore.network.ZTRequestBody
import net.dorletia.app.zetacore.network.ZTRequestManager

class ZTAuthRepositoryImpl(private val ztNetworkClient: ZTNetworkClient) :
    ZTAuthRepository {
    override suspend fun getToken(
        authData: ZTAuthRequest
    ): ZTResult<ZTAuthResponse> {

        val request = ZTRequest(
            url = ZTEndPoint.getAuthUrl(),
            method = ZTHttpMethod.POST,
            body = ZTRequestBody.Json(authData.toJson().toString()),
            headers = ZTRequestManager.commonHeader
        )

        return when (val result = ztNetworkClient.execute(request)) {
            is ZTResult.Success -> {
                val response = result.data

                // A null body is passed to the parser as an empty string, so it is never
                // dereferenced here.
                val parsedResponse = ZTAuthResponse.fromJson(response.response ?: "")
                // When fromJson returns null, the elvis branch reports a ZTException with the
                // message "Data parsing error".
                parsedResponse?.let {
                    ZTResult.success(it)
                } ?: ZTResult.Error(ZTException("Data parsing error"))

            }

            is ZTResult.Error -> {
                // Builds a new Error only to change the type parameter, and keeps the same
                // exception.
                ZTResult.Error(result.exception)
            }
        }
    }
}
