/*
 * Posts a batch of error reports to the batch endpoint with bearer authorization and parses the
 * reply. A missing token, a network failure and an unparseable reply each come back as
 * ZTResult.Error rather than as an exception.
 */
package net.dorletia.app.zetacore.report_error

import net.dorletia.app.zetacore.auth.ZTAuthManager
import net.dorletia.app.zetacore.common.ZTResult
import net.dorletia.app.zetacore.constants.ZTEndPoint
import net.dorletia.app.zetacore.network.ZTException
import net.dorletia.app.zetacore.network.ZTHttpMethod
import net.dorletia.app.zetacore.network.ZTNetworkClient
import net.dorletia.app.zetacore.network.ZTRequest
import net.dorletia.app.zetacore.network.ZTRequestBody
import net.dorletia.app.zetacore.network.ZTRequestManager
import net.dorletia.app.zetacore.report_error.model.ZTReportErrorBatchRequest
import net.dorletia.app.zetacore.report_error.model.ZTReportErrorResponse

class ZTReportErrorRepositoryImpl(
    private val ztNetworkClient: ZTNetworkClient
) : ZTReportErrorRepository {
    override suspend fun reportErrorInBatch(ztReportErrorBatchRequest: ZTReportErrorBatchRequest): ZTResult<ZTReportErrorResponse> {
        val bearerToken = ZTAuthManager.getBearerToken()
        // An empty token stops the request before any network call and yields the authorization
        // error below.
        if (bearerToken.isNotEmpty()) {
            val request = ZTRequest(
                url = ZTEndPoint.reportErrorLogInBatch(),
                method = ZTHttpMethod.POST,
                body = ZTRequestBody.Json(ztReportErrorBatchRequest.toJson().toString()),
                headers = mutableMapOf(
                    Pair("Authorization", "Bearer ${ZTAuthManager.getBearerToken()}")
                ).apply {
                    // Common headers are added after Authorization, so a common header with the
                    // same key would replace it.
                    putAll(ZTRequestManager.commonHeader)
                }
            )
            return when (val response = ztNetworkClient.execute(request)) {
                is ZTResult.Error -> {
                    // Wraps the network exception again so the result type matches
                    // ZTResult<ZTReportErrorResponse>.
                    ZTResult.Error(response.exception)
                }

                is ZTResult.Success -> {
                    // A null body is parsed as an empty string. If fromJson returns null for it or
                    // for any other body, the result is the parsing error.
                    val result = ZTReportErrorResponse.fromJson(response.data.response ?: "")
                    result?.let {
                        ZTResult.success(data = it)
                    } ?: ZTResult.Error(ZTException("Data parsing error"))
                }

            }
        } else {
            return ZTResult.Error(ZTException("Authorization failed: BearerToken not present"))
        }

    }
}
