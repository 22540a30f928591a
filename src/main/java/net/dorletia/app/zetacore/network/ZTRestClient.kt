/*
 * Sends HTTPS requests described by a ZTRequest and wraps the outcome in a ZTResult. execute
 * checks the URL and opens a connection through createConnection. processRequest applies the
 * method, headers and redirect setting, writes a JSON body for POST, and reads the reply through
 * handleServerStreamResponse. Statuses from 200 to 299 give a ZTResponse with the body text. Other
 * statuses and thrown exceptions become a ZTException inside ZTResult.Error, with negative codes
 * for client-side failures.
 */
package net.dorletia.app.zetacore.network

import android.net.TrafficStats
import android.webkit.URLUtil

import com.fullstory.FS

import java.io.BufferedOutputStream
import java.net.SocketException
import java.net.URL

import javax.net.ssl.HttpsURLConnection

import net.dorletia.app.zetacore.common.ZTResult

import org.json.JSONObject

/**
 * This class is responsible for making http requests to server
 */
internal object ZTRestClient : ZTNetworkClient {

    /**
     * Sets JSON headers and 10-second connect and read timeouts, and turns redirects off until
     * processRequest applies the request's own setting. The cast requires an HttpsURLConnection;
     * if the cast fails, execute reports status -2.
     */
    internal fun createConnection(url: String): HttpsURLConnection {
        val httpURLConnection =
            FS.urlconnection_wrapInstance(URL(url).openConnection()) as HttpsURLConnection
        httpURLConnection.addRequestProperty("Content-Type", "application/json; charset=utf-8")
        httpURLConnection.addRequestProperty("Accept", "application/json")
        httpURLConnection.connectTimeout = 10_000
        httpURLConnection.readTimeout = 10_000
        httpURLConnection.allowUserInteraction = false
        httpURLConnection.useCaches = true
        httpURLConnection.instanceFollowRedirects = false

        return httpURLConnection
    }

    @Suppress("UNCHECKED_CAST")
    private fun handleServerStreamResponse(
        httpConnection: HttpsURLConnection,
        request: ZTRequest
    ): ZTResult<ZTResponse> {
        // Statuses from 200 to 299 are read as the body text; any other status becomes an error
        // whose message is the server's error body.
        val result = when {
            httpConnection.isSuccess() -> {
                val response = StringBuilder()

                val bufferedReader = httpConnection.inputStream.bufferedReader()
                // A declared length of 0 skips reading entirely, while an unknown length (-1)
                // still reads until the end of the stream.
                bufferedReader.use {
                    // Lines are joined without separators
                    if (httpConnection.contentLength != 0) {
                        while (true) {
                            val line = it.readLine() ?: break
                            response.append(line)
                        }
                    }
                }

                ZTResult.success(ZTResponse(request, httpConnection.responseCode, response.toString()))
            }
            else -> ZTResult.Error(
                ZTException(
                    statusCode = httpConnection.responseCode,
                    errorMessage = processErrorBody(httpConnection),
                    request = request
                )
            )
        }
        return result as ZTResult<ZTResponse>
    }

    private fun HttpsURLConnection.isSuccess(): Boolean = responseCode in 200 until 300

    override suspend fun execute(request: ZTRequest): ZTResult<ZTResponse> =
        when {
            URLUtil.isValidUrl(request.url) -> {
                TrafficStats.setThreadStatsTag(0x3e9)
                var httpConnection: HttpsURLConnection? = null
                try {
                    httpConnection = createConnection(request.url)
                    processRequest(request, httpConnection)
                } catch (e: ZTException) {
                    // ZTException is caught first, so the status it carries, such as -1 for an
                    // invalid POST body, reaches the caller unchanged.
                    ZTResult.Error(exception = e)
                } catch (e: Exception) {
                    // Status codes used here: a ZTException keeps its own code, -3 for socket
                    // failures, -2 for any other exception, and -4 (below) for an invalid URL.
                    ZTResult.Error(
                        exception = ZTException(
                            errorMessage = e.message ?: "Something went wrong",
                            request = request, statusCode = when (e) {
                                is SocketException -> {
                                    -3
                                }
                                else -> {
                                    -2
                                }
                            }
                        )
                    )
                } finally {
                    // Runs after success and after every caught failure; the null check covers
                    // createConnection throwing before the variable is assigned.
                    httpConnection?.disconnect()
                }
            }
            else -> ZTResult.Error(
                exception = ZTException(
                    errorMessage = "Request failed, malformed url:${request.url}",
                    request = request,
                    statusCode = -4
                )
            )
        }

    private fun processRequest(
        request: ZTRequest,
        httpURLConnection: HttpsURLConnection
    ): ZTResult<ZTResponse> {
        httpURLConnection.requestMethod = request.method.name
        // addRequestProperty appends rather than replaces, so a request header named Content-Type
        // or Accept adds a second value to the defaults set in createConnection.
        request.headers.forEach {
            httpURLConnection.addRequestProperty(it.key, it.value)
        }
        httpURLConnection.instanceFollowRedirects = request.redirect

        return when (request.method) {
            ZTHttpMethod.GET ->
                handleServerStreamResponse(
                    httpURLConnection,
                    request
                )
            ZTHttpMethod.POST -> {
                // Output must be enabled before preparePostRequest obtains the output stream.
                httpURLConnection.doOutput = true
                when (val body = request.body) {
                    is ZTRequestBody.Json -> {
                        preparePostRequest(body, httpURLConnection)
                    }
                    else -> {
                        // Only JSON bodies are sent; anything else, including a null body, throws
                        // a ZTException with status -1 that execute returns as an error.
                        throw ZTException(
                            request = request,
                            statusCode = -1,
                            errorMessage = "Request body not valid:${request.body}"
                        )
                    }
                }
                handleServerStreamResponse(httpURLConnection, request)
            }
        }
    }

    private fun preparePostRequest(
        body: ZTRequestBody.Json,
        httpURLConnection: HttpsURLConnection
    ) {
        // The content is parsed and then serialized again, so malformed JSON throws here and
        // execute reports it with status -2; toByteArray encodes the text as UTF-8.
        val data = JSONObject(body.jsonContent).toString().toByteArray()
        val outputStream = BufferedOutputStream(httpURLConnection.outputStream)
        outputStream.use {
            it.write(data)
            it.flush()
        }
    }

    private fun processErrorBody(httpConnection: HttpsURLConnection): String {
        val responseMessage = StringBuilder()
        // A missing error stream or a declared length of 0 yields an empty message; lines are
        // joined without separators, as for successful bodies.
        httpConnection.errorStream?.bufferedReader()?.use {
            if (httpConnection.contentLength != 0) {
                while (true) {
                    val line = it.readLine() ?: break
                    responseMessage.append(line)
                }
            }
        }
        return responseMessage.toString()
    }
}
