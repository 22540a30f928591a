package net.dorletia.app.zetacore.network

/**
 * Data class represents the response from [ZTRestClient.execute]
 * @property [status] represents the http response status code
 * @property [response] For successful responses this represents the server response
 * @property [serverException] in case of any failures during [ZTRequest] the serverException is populated with the cause
 */
data class ZTResponse(
    val request: ZTRequest,
    val status: Int,
    val response: String? = null,
    val serverException: ZTException? = null
)
