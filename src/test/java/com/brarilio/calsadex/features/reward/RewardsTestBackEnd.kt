/*
 * Starts local stub servers and builds repositories over them through NetworkModule's own
 * providers, so tests use the Retrofit clients the app uses. There are three APIs on three
 * clients. PublicApi's client carries no token, while ConsumerApi and GatewayApi carry
 * JwtInterceptor and JwtUGInterceptor, both reading the SessionStore that signIn fills. Each
 * instance owns its servers and a session file in a new temporary directory, so callers create one
 * per test and call stop afterwards. awaitState is the polling helper the tests share.
 */
package com.brarilio.calsadex.features.reward

import android.os.Looper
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
import com.calsadex.data.repository.AppRepositoryImpl
import com.calsadex.data.repository.RewardsRepositoryImpl
import com.calsadex.data.repository.SduiRepositoryImpl
import com.calsadex.data.repository.UserRepositoryImpl
import com.calsadex.data.session.SessionStore
import com.calsadex.lib.analytic.commonlogger.ErrorAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ErrorDetail
import com.calsadex.lib.analytic.commonlogger.ErrorReport
import com.calsadex.lib.common.CommonModule
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubs.StubServers

/**
 * The stand-in back end on port 443 and the data layer the rewards screens use, built as the
 * app's Hilt modules build them.
 */
internal class RewardsTestBackEnd {

    /**
     * Started in the field initializer, so constructing the object already brings the servers up.
     */
    val servers: StubServers = StubServers.start(StubServers.DEFAULT_PORT)
    val json = CommonModule.provideJson()
    /**
     * Error reports go to a logger that ignores every detail.
     */
    val apiCaller = ApiCaller(
        ErrorReport(
            object : ErrorAnalyticLogger {
                override fun logErrorDetail(errorDetail: ErrorDetail) = Unit
            },
            json,
        ),
    )
    val users: UserRepositoryImpl
    val rewards: RewardsRepositoryImpl
    val sdui: SduiRepositoryImpl
    val app: AppRepositoryImpl
    private val sessionStore: SessionStore

    init {
        // A new temporary directory gives each instance its own preferences file, so no session
        // survives from an earlier test.
        val file = Files.createTempDirectory("session").resolve("session.preferences_pb").toFile()
        sessionStore = SessionStore(PreferenceDataStoreFactory.create(produceFile = { file }))
        val network = NetworkModule()
        // Every client adds this header to every request.
        val headers = HeadersInterceptor { mapOf("X-Integration-Id" to "sample-diner") }
        val inspector = HttpInspectorInterceptorProvider { null }
        // One converter, built from the app's Json, serves all three Retrofit instances.
        val converter = json.asConverterFactory("application/json".toMediaType())
        val publicApi = network.provideRetrofitWithoutJwt(converter, network.provideOkHttpClientWithoutJwt(headers, inspector))
            .create(PublicApi::class.java)
        val consumerApi = network.provideRetrofitWithJwt(
            converter,
            network.provideOkHttpClientWithJwt(JwtInterceptor(sessionStore, json), headers, inspector),
        ).create(ConsumerApi::class.java)
        val gatewayApi = network.provideRetrofitWithJwtUG(
            converter,
            network.provideOkHttpUGClientWithJwt(JwtUGInterceptor(sessionStore, json), headers, inspector),
        ).create(GatewayApi::class.java)
        // Only the user repository gets the session store, which its signIn writes for the JWT
        // interceptors to read.
        users = UserRepositoryImpl(publicApi, consumerApi, sessionStore, apiCaller)
        rewards = RewardsRepositoryImpl(gatewayApi, apiCaller)
        sdui = SduiRepositoryImpl(gatewayApi, json, apiCaller)
        app = AppRepositoryImpl(publicApi, consumerApi, apiCaller)
    }

    /** Signs a loyalty member in as the login page does. */
    fun signIn(email: String = "member@example.com") {
        // The servers issue a session id for the email, and users.signIn exchanges it; runBlocking
        // returns only once the session is stored.
        val sessionId = servers.storefront().createLoginSession(email, "Mia")
        runBlocking { users.signIn(sessionId) }
    }

    /**
     * Frees the port for the next instance.
     */
    fun stop() = servers.stop()
}

/** Runs the main looper until [condition] holds for [read]'s value, for at most ten seconds. */
internal fun <T> awaitState(read: () -> T, condition: (T) -> Boolean): T {
    // Deadline ten seconds from the first call.
    val end = System.currentTimeMillis() + 10_000
    // The condition is checked before each pass, so a state that already holds returns at once.
    // Idling runs tasks posted to the main looper so state updates land, and the 20 ms sleep gives
    // background network work time to finish.
    while (!condition(read()) && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    // Reads once more after the loop. If the deadline passed first, the assertion fails with the
    // last value in its message.
    return read().also { assertTrue("condition not met: $it", condition(it)) }
}
