package com.calsadex.data.network.interceptor

import com.calsadex.data.network.di.ExtraHeaders
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the caller headers (merchant, app version, device) and asks for JSON on every call. */
class HeadersInterceptor @Inject constructor(
    // Without the annotation Kotlin would declare Function0<? extends Map>, a key Dagger does not
    // match with the Function0<Map> that ExtraHeadersModule provides.
    @ExtraHeaders private val extraHeaders: @JvmSuppressWildcards () -> Map<String, String>,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder().header("Accept", "application/json")
        extraHeaders().forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
