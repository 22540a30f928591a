/*
 * Provides the app's HTTP stack through Hilt: four OkHttpClient and four Retrofit singletons. They
 * cover two base URLs, the open API root and its /ug/ path, each with and without a JWT
 * interceptor. Every client is built by createOkHttpClientInternal, so all of them share the same
 * timeouts, header interceptor, Sentry 5xx capture, event listener and cookie jar. The JWT and
 * inspector interceptors differ per client or are skipped. Each Retrofit provider takes the client
 * with its matching qualifier and the one shared JSON converter factory.
 */
package com.calsadex.data.network.di

import androidx.annotation.VisibleForTesting
import com.brarilio.android.core.network.DDCookies
import com.brarilio.calsadex.BuildConfig
import com.fullstory.FS
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.calsadex.data.network.interceptor.HeadersInterceptor
import com.calsadex.data.network.interceptor.HttpInspectorInterceptorProvider
import com.calsadex.data.network.interceptor.JwtInterceptor
import com.calsadex.data.network.interceptor.JwtUGInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.sentry.HttpStatusCodeRange
import io.sentry.okhttp.SentryOkHttpEventListener
import io.sentry.okhttp.SentryOkHttpInterceptor
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import timber.log.Timber

@Module
@InstallIn(SingletonComponent::class)
open class NetworkModule {

    /**
     * OkHttp Logger that logs through Timber and cuts messages longer than
     * [MAX_LOG_LENGTH], appending how many characters were dropped.
     */
    private class TruncatingLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            // Messages of exactly MAX_LOG_LENGTH characters or fewer are logged unchanged. For
            // example, a 4500-character message is logged as its first 4000 characters plus
            // "[truncated: 500 characters remaining]".
            if (message.length <= MAX_LOG_LENGTH) {
                Timber.tag("OkHttp").d(message)
            } else {
                val remaining = message.length - MAX_LOG_LENGTH
                Timber.tag("OkHttp").d(
                    message.take(MAX_LOG_LENGTH) + "\n... [truncated: $remaining characters remaining]"
                )
            }
        }
    }

    @Provides
    @Singleton
    internal fun provideConverterFactory(json: Json): Converter.Factory {
        // Request bodies written by this factory carry the application/json media type. All four
        // Retrofit instances share this one factory, built from the injected Json.
        val contentType = "application/json".toMediaType()
        return json.asConverterFactory(contentType)
    }

    /**
     * The qualifier annotations keep the four Retrofit bindings apart, and likewise the four
     * OkHttpClient bindings. Each Retrofit provider must ask for the client qualifier that matches
     * its own, or it gets the wrong authentication setup.
     */
    @RetrofitWithJwt
    @Provides
    @Singleton
    fun provideRetrofitWithJwt(
        converterFactory: Converter.Factory,
        @OkHttpClientWithJwt okHttpClient: OkHttpClient
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(DOORDASH_OPEN_API_BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(converterFactory)
            .build()
    }

    @RetrofitWithJwtUG
    @Provides
    @Singleton
    fun provideRetrofitWithJwtUG(
        converterFactory: Converter.Factory,
        @OkHttpUGClientWithJwt okHttpClient: OkHttpClient
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(DOORDASH_UG_API_BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(converterFactory)
            .build()
    }

    @RetrofitWithoutJwt
    @Provides
    @Singleton
    fun provideRetrofitWithoutJwt(
        converterFactory: Converter.Factory,
        @OkHttpClientWithoutJwt okHttpClient: OkHttpClient
    ): Retrofit {
        // Uses the same base URL as provideRetrofitWithJwt, but its client has no JWT interceptor.
        return Retrofit.Builder()
            .baseUrl(DOORDASH_OPEN_API_BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(converterFactory)
            .build()
    }

    @RetrofitWithoutJwtUG
    @Provides
    @Singleton
    fun provideRetrofitWithoutJwtUG(
        converterFactory: Converter.Factory,
        @OkHttpUGClientWithoutJwt okHttpUGClient: OkHttpClient
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(DOORDASH_UG_API_BASE_URL)
            .client(okHttpUGClient)
            .addConverterFactory(converterFactory)
            .build()
    }

    @OkHttpClientWithoutJwt
    @Provides
    @Singleton
    fun provideOkHttpClientWithoutJwt(
        headersInterceptor: HeadersInterceptor,
        httpInspectorInterceptorProvider: HttpInspectorInterceptorProvider
    ): OkHttpClient {
        // jwtInterceptor is left at its null default, so this client adds no JWT interceptor.
        return createOkHttpClientInternal(
            headersInterceptor = headersInterceptor,
            httpInspectorInterceptorProvider = httpInspectorInterceptorProvider
        )
    }

    @OkHttpUGClientWithoutJwt
    @Provides
    @Singleton
    fun provideOkHttpUGClientWithoutJwt(
        headersInterceptor: HeadersInterceptor,
        httpInspectorInterceptorProvider: HttpInspectorInterceptorProvider
    ): OkHttpClient {
        // Built the same way as the open API client without JWT. It is still a separate singleton,
        // and since each new OkHttpClient.Builder creates its own connection pool and dispatcher,
        // the two clients share neither.
        return createOkHttpClientInternal(
            headersInterceptor = headersInterceptor,
            httpInspectorInterceptorProvider = httpInspectorInterceptorProvider
        )
    }

    @OkHttpClientWithJwt
    @Provides
    @Singleton
    fun provideOkHttpClientWithJwt(
        jwtInterceptor: JwtInterceptor,
        headersInterceptor: HeadersInterceptor,
        httpInspectorInterceptorProvider: HttpInspectorInterceptorProvider
    ): OkHttpClient {
        return createOkHttpClientInternal(
            jwtInterceptor = jwtInterceptor,
            headersInterceptor = headersInterceptor,
            httpInspectorInterceptorProvider = httpInspectorInterceptorProvider
        )
    }

    @OkHttpUGClientWithJwt
    @Provides
    @Singleton
    fun provideOkHttpUGClientWithJwt(
        jwtInterceptor: JwtUGInterceptor,
        headersInterceptor: HeadersInterceptor,
        httpInspectorInterceptorProvider: HttpInspectorInterceptorProvider
    ): OkHttpClient {
        // The JwtUGInterceptor takes the generic jwtInterceptor slot, which is the only difference
        // from the open API JWT client.
        return createOkHttpClientInternal(
            jwtInterceptor = jwtInterceptor,
            headersInterceptor = headersInterceptor,
            httpInspectorInterceptorProvider = httpInspectorInterceptorProvider
        )
    }

    @VisibleForTesting
    open fun createOkHttpClientInternal(
        jwtInterceptor: Interceptor? = null,
        headersInterceptor: HeadersInterceptor,
        httpInspectorInterceptorProvider: HttpInspectorInterceptorProvider
    ): OkHttpClient {
        return OkHttpClient.Builder().apply {
            // FS receives the fresh builder before any timeout or interceptor is set here.
            FS.okhttp_addInterceptors(this)
        }
            .readTimeout(SOCKET_TIMEOUT_SEC, TimeUnit.SECONDS)
            .callTimeout(CALL_TIMEOUT_SEC, TimeUnit.SECONDS)
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(buildLoggingInterceptor())
            .addInterceptor(headersInterceptor)
            .addInterceptor(
                // Track 5xx errors only (server errors)
                SentryOkHttpInterceptor(
                    captureFailedRequests = true,
                    failedRequestStatusCodes = listOf(HttpStatusCodeRange(500, 599))
                )
            )
            .eventListener(SentryOkHttpEventListener())
            .cookieJar(DDCookies.getCookieJar())
            .apply {
                // Application interceptors run in the order they are added. So logging, headers
                // and Sentry see the request before the JWT interceptor acts on it, and the
                // inspector, added last, sees it after.
                if (jwtInterceptor != null) {
                    addInterceptor(jwtInterceptor)
                }
            }
            .apply {
                // When the provider returns null, no inspector is added.
                httpInspectorInterceptorProvider.getInterceptor()?.let {
                    addInterceptor(it)
                }
            }
            .build()
    }

    private fun buildLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // With level NONE, this interceptor passes traffic through without logging anything.
            level = HttpLoggingInterceptor.Level.NONE
        }
    }

    companion object {
        /**
         * Both APIs are served from the storefront host of the build (BuildConfig.BASE_URL), the
         * gateway under /ug/. Retrofit rejects a base URL that does not end in "/", so keep the
         * trailing slash.
         */
        private const val DOORDASH_OPEN_API_BASE_URL = BuildConfig.BASE_URL + "/"
        private const val DOORDASH_UG_API_BASE_URL = BuildConfig.BASE_URL + "/ug/"
        /**
         * Used as the per-read socket timeout, in seconds.
         */
        private const val SOCKET_TIMEOUT_SEC = 30L
        /**
         * Caps the total duration of one call, in seconds.
         */
        private const val CALL_TIMEOUT_SEC = 60L
        private const val CONNECT_TIMEOUT = 60L
        private const val WRITE_TIMEOUT = 60L
        /**
         * Character cap applied by TruncatingLogger before it hands a message to Timber.
         */
        private const val MAX_LOG_LENGTH = 4000
    }
}
