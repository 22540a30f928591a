package com.calsadex.data.network.interceptor

import okhttp3.Interceptor

/** Gives the interceptor that shows traffic in a debug inspector, or null when there is none. */
fun interface HttpInspectorInterceptorProvider {
    fun getInterceptor(): Interceptor?
}
