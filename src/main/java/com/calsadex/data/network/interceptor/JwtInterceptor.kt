package com.calsadex.data.network.interceptor

import com.calsadex.data.session.SessionStore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

/** The JWT of the open API's calls, as a bearer token. */
@Singleton
class JwtInterceptor @Inject constructor(
    sessionStore: SessionStore,
    json: Json,
) : BaseJwtInterceptor(sessionStore, json) {

    override fun authorization(jwt: String): String = "Bearer $jwt"
}
