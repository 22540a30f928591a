package com.calsadex.lib.analytic.data

import kotlinx.serialization.Serializable

/**
 * The error body the storefront back end sends with a failed call. `ErrorReport` parses it to log
 * the back end's message and to hand callers a [NetworkApiException] instead of a bare HTTP error.
 */
@Serializable
data class NetworkErrorResponse(
    val enhancedMessage: String,
    val code: String = "",
    val codeType: NetworkErrorCodeType = NetworkErrorCodeType.UNKNOWN,
    val correlationId: String? = null,
)

/** The class of failure the back end reports; logged by name. */
@Serializable
enum class NetworkErrorCodeType {
    UNKNOWN,
    VALIDATION,
    AUTHENTICATION,
    NOT_FOUND,
    SERVER,
}
