/*
 * Starts the servers as soon as it is built, then wires a session store, an error-reporting
 * ApiCaller and three Retrofit services through the app's NetworkModule providers, and finally a
 * UserRepositoryImpl over them. Order matters: property initializers run in declaration order
 * before the init block, so the servers are up before any client exists. The public client has no
 * JWT interceptor, while the consumer and gateway clients each get their own interceptor over the
 * one SessionStore. Callers must call stop when done.
 */
package com.calsadex.feature

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.calsadex.data.network.di.NetworkModule
import com.calsadex.data.network.interceptor.HeadersInterceptor
import com.calsadex.data.network.interceptor.HttpInspectorInterceptorProvider
import com.calsadex.data.network.interceptor.JwtInterceptor
import com.calsadex.data.network.interceptor.JwtUGInterceptor
import com.calsadex.data.network.service.ConsumerApi
import com.calsadex.data.network.service.GatewayApi
import com.calsadex.data.network.service.PublicApi
import com.calsadex.data.repository.ApiCaller
import com.calsadex.data.repository.UserRepositoryImpl
import com.calsadex.data.session.SessionStore
import com.calsadex.lib.analytic.commonlogger.ErrorAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ErrorDetail
import com.calsadex.lib.analytic.commonlogger.ErrorReport
import com.calsadex.lib.common.CommonModule
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.nio.file.Files
import okhttp3.MediaType.Companion.toMediaType
import stubs.StubServers

/**
 * The data layer as the app's Hilt modules build it, against the stand-in back end on port 443,
 * for the feature tests that construct view models by hand.
 */
internal class StorefrontTestBackEnd(
    errorLogger: ErrorAnalyticLogger = object : ErrorAnalyticLogger {
        /**
         * The default logger drops every error, so a caller that does not check error reports need
         * pass nothing.
         */
        override fun logErrorDetail(errorDetail: ErrorDetail) = Unit
    },
) {

    // Every instance asks for the same default port, so tests stop it in tearDown before the next
    // test builds another.
    val servers: StubServers = StubServers.start(StubServers.DEFAULT_PORT)
    val json = CommonModule.provideJson()
    val sessionStore: SessionStore
    val apiCaller: ApiCaller
    val publicApi: PublicApi
    val consumerApi: ConsumerApi
    val gatewayApi: GatewayApi
    val users: UserRepositoryImpl

    init {
        // A new temporary directory for each instance gives every back end an empty session file,
        // so no session carries from one test to the next.
        val file = Files.createTempDirectory("session").resolve("session.preferences_pb").toFile()
        sessionStore = SessionStore(PreferenceDataStoreFactory.create(produceFile = { file }))
        // ApiCaller reports through an ErrorReport built on the given logger and the same Json,
        // which is how a test's logger receives the back end's errors.
        apiCaller = ApiCaller(ErrorReport(errorLogger, json))
        val network = NetworkModule()
        val headers = HeadersInterceptor { mapOf("X-Integration-Id" to "sample-diner") }
        val inspector = HttpInspectorInterceptorProvider { null }
        // One converter built on the app's Json is shared by all three Retrofit instances, so they
        // all parse with the same settings.
        val converter = json.asConverterFactory("application/json".toMediaType())
        publicApi = network.provideRetrofitWithoutJwt(converter, network.provideOkHttpClientWithoutJwt(headers, inspector))
            .create(PublicApi::class.java)
        consumerApi = network.provideRetrofitWithJwt(
            converter,
            network.provideOkHttpClientWithJwt(JwtInterceptor(sessionStore, json), headers, inspector),
        ).create(ConsumerApi::class.java)
        gatewayApi = network.provideRetrofitWithJwtUG(
            converter,
            network.provideOkHttpUGClientWithJwt(JwtUGInterceptor(sessionStore, json), headers, inspector),
        ).create(GatewayApi::class.java)
        users = UserRepositoryImpl(publicApi, consumerApi, sessionStore, apiCaller)
    }

    // Only the servers are shut down here; the temporary session file is left where it is.
    fun stop() {
        servers.stop()
    }
}
