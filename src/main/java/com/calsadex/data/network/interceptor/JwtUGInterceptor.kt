package com.calsadex.data.network.interceptor

import com.calsadex.data.session.SessionStore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

/** The JWT of the unified gateway's calls, which takes it in the "JWT" scheme. */
@Singleton
class JwtUGInterceptor @Inject constructor(
    sessionStore: SessionStore,
    json: Json,
) : BaseJwtInterceptor(sessionStore, json) {

    override fun authorization(jwt: String): String = "JWT $jwt"
}
