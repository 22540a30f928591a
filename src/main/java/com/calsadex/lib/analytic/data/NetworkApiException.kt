package com.calsadex.lib.analytic.data

/**
 * A failed back-end call whose error body could be read: [httpCode] is the HTTP status (callers
 * tell a signed-out user by 401/403), [typeCode] the back end's own error code. [cause] keeps the
 * original HTTP exception.
 */
class NetworkApiException(
    message: String,
    val httpCode: Int,
    val typeCode: String,
    val correlationId: String?,
    cause: Throwable,
) : Exception(message, cause)
