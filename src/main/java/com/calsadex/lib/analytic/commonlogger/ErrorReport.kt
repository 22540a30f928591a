/*
 * Runs a suspending call, and if it throws, records an ErrorDetail through ErrorAnalyticLogger and
 * then throws again, so callers still see the failure. reportError hands any caught Exception to
 * logAndThrowException, which sorts it by type into an error kind and a type label. HTTP failures
 * go through handleHttpException. It decodes the error body with the injected Json, and when that
 * works it replaces the thrown exception with a NetworkApiException that carries the server's
 * code, type code and correlation id. Cancellation is thrown again without being logged.
 */
package com.calsadex.lib.analytic.commonlogger

import com.calsadex.lib.analytic.data.NetworkApiException
import com.calsadex.lib.analytic.data.NetworkErrorResponse
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import retrofit2.HttpException
import timber.log.Timber

@Singleton
class ErrorReport @Inject constructor(
    private val errorAnalyticLogger: ErrorAnalyticLogger,
    private val json: Json
) {
    /**
     * On success the body's value is returned unchanged. The catch only takes Exception, so any
     * Error thrown by the body propagates without being logged.
     */
    suspend fun <T> reportError(
        name: ErrorName,
        apiName: ApiName,
        body: suspend () -> T
    ): T {
        return try {
            body()
        } catch (exception: Exception) {
            // Returns Nothing, so this branch type-checks as T and control never goes on past it.
            logAndThrowException(name, apiName, exception)
        }
    }

    private fun logAndThrowException(
        errorName: ErrorName,
        apiName: ApiName,
        exception: Exception
    ): Nothing {
        // Only a parsed HTTP error replaces this value, so every other path throws the original
        // exception object again.
        var errorToThrow: Exception = exception

        // Cancelling a coroutine surfaces as this type, so a cancelled call is passed through and
        // never reported as an error.
        if (exception !is CancellationException) {
            // SocketTimeoutException is a subclass of IOException, so its branch must stay above
            // the IOException one, or timeouts would be logged as "io_exception".
            when (exception) {
                is HttpException -> {
                    val result = handleHttpException(errorName, apiName, exception)
                    errorAnalyticLogger.logErrorDetail(result.errorDetail)
                    result.networkApiException?.let { errorToThrow = it }
                }

                is SocketTimeoutException -> {
                    val errorDetail = ErrorDetail(
                        errorName = errorName,
                        apiName = apiName,
                        errorType = ErrorType.ConnectionError,
                        errorMessage = exception.message ?: "",
                        type = "socket_timeout_exception"
                    )
                    errorAnalyticLogger.logErrorDetail(errorDetail)
                }

                is IOException -> {
                    val errorDetail = ErrorDetail(
                        errorName = errorName,
                        apiName = apiName,
                        errorType = ErrorType.ConnectionError,
                        errorMessage = exception.message ?: "",
                        type = "io_exception"
                    )
                    errorAnalyticLogger.logErrorDetail(errorDetail)
                }

                else -> {
                    val errorDetail = ErrorDetail(
                        errorName = errorName,
                        apiName = apiName,
                        errorType = ErrorType.UnknownError,
                        errorMessage = exception.message ?: "",
                        type = "unknown_exception"
                    )
                    errorAnalyticLogger.logErrorDetail(errorDetail)
                }
            }
        }

        throw errorToThrow
    }

    private fun handleHttpException(
        errorName: ErrorName,
        apiName: ApiName,
        exception: HttpException
    ): HttpErrorResult {
        // The error body is read as text here, exactly once. If there is no response or no error
        // body, the string is empty, decoding below fails and the fallback branch runs.
        val rawErrorBody = exception.response()?.errorBody()?.string().orEmpty()

        return try {
            // Malformed or mismatched JSON makes this throw, and that is what selects the fallback
            // branch.
            val errorResponse = json.decodeFromString<NetworkErrorResponse>(rawErrorBody)
            val errorMessage = errorResponse.enhancedMessage
            val errorCode = exception.code().toString()
            val errorDetail = ErrorDetail(
                errorName = errorName,
                apiName = apiName,
                errorType = ErrorType.ApiError,
                errorCode = errorCode,
                errorMessage = errorMessage,
                type = errorResponse.codeType.name
            )
            // Keeps the HttpException as the cause, so the HTTP stack stays reachable from the
            // exception that replaces it.
            HttpErrorResult(
                errorDetail = errorDetail,
                networkApiException = NetworkApiException(
                    message = errorMessage,
                    httpCode = exception.code(),
                    typeCode = errorResponse.code,
                    correlationId = errorResponse.correlationId,
                    cause = exception
                )
            )
        } catch (parseException: Exception) {
            Timber.e(parseException, "Failed to parse network error response: $rawErrorBody")

            // Example: a 502 with body "<html>Bad gateway</html>" logs that text with code "502"
            // and type "http_exception". An empty body uses the HttpException's own message
            // instead.
            val errorMessage = rawErrorBody.ifEmpty { exception.message() }
            val errorCode = exception.code().toString()
            val errorDetail = ErrorDetail(
                errorName = errorName,
                apiName = apiName,
                errorType = ErrorType.ApiError,
                errorCode = errorCode,
                errorMessage = errorMessage,
                type = "http_exception"
            )

            // A null exception tells logAndThrowException to throw the original HttpException.
            HttpErrorResult(
                errorDetail = errorDetail,
                networkApiException = null
            )
        }
    }

    /**
     * Pairs the log entry with an optional replacement exception, where null means the caught
     * exception is thrown again.
     */
    private data class HttpErrorResult(
        val errorDetail: ErrorDetail,
        val networkApiException: NetworkApiException?
    )
}
