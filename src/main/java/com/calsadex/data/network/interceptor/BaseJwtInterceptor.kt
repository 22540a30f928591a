package com.calsadex.data.network.interceptor

import com.calsadex.data.session.SessionStore
import java.io.IOException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Sends the session's JWT. Every app user has a consumer on the back end, so when no session is
 * saved yet this first asks the back end for a guest one. When the back end no longer knows the
 * token (401), the session is dropped and the request is made once more with a new guest session.
 */
abstract class BaseJwtInterceptor(
    private val sessionStore: SessionStore,
    private val json: Json,
) : Interceptor {

    /** The header value for [jwt]. */
    protected abstract fun authorization(jwt: String): String

    override fun intercept(chain: Interceptor.Chain): Response {
        val session = sessionStore.getBlocking() ?: newGuestSession(chain)
        val response = chain.proceed(chain.request().withJwt(session.jwt))
        if (response.code != HTTP_UNAUTHORIZED) return response
        response.close()
        sessionStore.clearBlocking(session.jwt)
        val retrySession = sessionStore.getBlocking() ?: newGuestSession(chain)
        return chain.proceed(chain.request().withJwt(retrySession.jwt))
    }

    private fun Request.withJwt(jwt: String): Request = newBuilder().header(AUTHORIZATION, authorization(jwt)).build()

    // The lock is the (single) session store, which both interceptors share, so they make one guest.
    private fun newGuestSession(chain: Interceptor.Chain): SessionStore.Session = synchronized(sessionStore) {
        // Another request may have made one while this one waited for the lock.
        sessionStore.getBlocking()?.let { return it }
        val url = chain.request().url.newBuilder().encodedPath(GUEST_PATH).query(null).build()
        val request = Request.Builder().url(url).post("{}".toRequestBody(JSON_MEDIA_TYPE)).build()
        val token = chain.proceed(request).use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful || body.isEmpty()) {
                throw IOException("Guest session request failed with HTTP ${response.code}")
            }
            json.decodeFromString(GuestTokenResponse.serializer(), body)
        }
        val session = SessionStore.Session(token.token, token.consumerId, authenticated = false, sessionId = "")
        sessionStore.saveBlocking(session)
        session
    }

    @Serializable
    private class GuestTokenResponse(val token: String, val consumerId: String)

    private companion object {
        const val AUTHORIZATION = "Authorization"
        const val HTTP_UNAUTHORIZED = 401
        const val GUEST_PATH = "/v1/auth/guest"
        val JSON_MEDIA_TYPE = "application/json".toMediaType()
    }
}
