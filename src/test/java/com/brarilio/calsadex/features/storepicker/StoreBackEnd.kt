/*
 * Builds the app's network stack and repositories by hand, through the same module provider
 * functions, pointed at the back end the tests start. One JSON instance feeds the Retrofit
 * converter, the error report and the JWT interceptor. Two OkHttp clients share the header
 * interceptor and inspector, and only the consumer client also carries a JwtInterceptor reading
 * the session store. The repositories take the public API, the consumer API or both. Each instance
 * keeps its session in a new temporary directory, so no session carries over from another
 * instance.
 */
package com.brarilio.calsadex.features.storepicker

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.calsadex.data.network.di.NetworkModule
import com.calsadex.data.network.interceptor.HeadersInterceptor
import com.calsadex.data.network.interceptor.HttpInspectorInterceptorProvider
import com.calsadex.data.network.interceptor.JwtInterceptor
import com.calsadex.data.network.service.ConsumerApi
import com.calsadex.data.network.service.PublicApi
import com.calsadex.data.repository.AddressRepositoryImpl
import com.calsadex.data.repository.ApiCaller
import com.calsadex.data.repository.AppRepositoryImpl
import com.calsadex.data.repository.CartRepositoryImpl
import com.calsadex.data.repository.StoreRepositoryImpl
import com.calsadex.data.repository.UserRepositoryImpl
import com.calsadex.data.session.SessionStore
import com.calsadex.lib.analytic.commonlogger.ErrorAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ErrorDetail
import com.calsadex.lib.analytic.commonlogger.ErrorReport
import com.calsadex.lib.common.CommonModule
import com.calsadex.lib.common.ContextModule
import com.calsadex.lib.common.StringResourcesProvider
import com.calsadex.lib.navigation.Navigator
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.nio.file.Files
import okhttp3.MediaType.Companion.toMediaType

/**
 * The repositories the store and location screens use, wired as the app's Hilt modules wire them,
 * against the stand-in back end (which the test starts). Each instance is a new guest consumer.
 */
class StoreBackEnd(context: Context) {

    private val json = CommonModule.provideJson()
    /**
     * produceFile makes a new temporary directory when the store first needs its file, so each
     * StoreBackEnd starts from an empty session.
     */
    private val sessionStore = SessionStore(
        PreferenceDataStoreFactory.create(
            produceFile = { Files.createTempDirectory("session").resolve("session.preferences_pb").toFile() },
        ),
    )
    /**
     * Error details go to a logger that drops them, so failed calls still reach the ApiCaller's
     * result handling but nothing is recorded.
     */
    private val apiCaller = ApiCaller(
        ErrorReport(
            object : ErrorAnalyticLogger {
                override fun logErrorDetail(errorDetail: ErrorDetail) = Unit
            },
            json,
        ),
    )
    private val network = NetworkModule()
    /**
     * Every request from either client carries this one fixed header.
     */
    private val headers = HeadersInterceptor { mapOf("X-Integration-Id" to "sample-diner") }
    private val inspector = HttpInspectorInterceptorProvider { null }
    private val converter = json.asConverterFactory("application/json".toMediaType())
    private val publicApi: PublicApi = network
        .provideRetrofitWithoutJwt(converter, network.provideOkHttpClientWithoutJwt(headers, inspector))
        .create(PublicApi::class.java)
    /**
     * This client differs from the public one only in the JwtInterceptor, which is given the same
     * session store the user repository writes to.
     */
    private val consumerApi: ConsumerApi = network
        .provideRetrofitWithJwt(converter, network.provideOkHttpClientWithJwt(JwtInterceptor(sessionStore, json), headers, inspector))
        .create(ConsumerApi::class.java)

    val stores = StoreRepositoryImpl(publicApi, apiCaller)
    val addresses = AddressRepositoryImpl(publicApi, apiCaller)
    /**
     * The user repository gets both APIs and the session store, so the session it saves is the one
     * the consumer client's interceptor reads.
     */
    val users = UserRepositoryImpl(publicApi, consumerApi, sessionStore, apiCaller)
    val carts = CartRepositoryImpl(consumerApi, apiCaller)
    val apps = AppRepositoryImpl(publicApi, consumerApi, apiCaller)
    val navigator = Navigator()
    /**
     * Strings come from the app's resources through the same provider function the app uses.
     */
    val strings: StringResourcesProvider = ContextModule.provideStringResourcesProvider(context)
}
