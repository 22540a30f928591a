/*
 * Builds and wraps a Retrofit client that posts telemetry batches, in two request formats, to an
 * HTTP endpoint. Builder gathers options, then build() assembles an OkHttp client, optionally
 * wraps it in an OpenTelemetry call factory, picks a base URL and creates the IguazuAPI proxy. The
 * service offers two send paths per format: legacy sends go to the base URL inside the backoff
 * policy's retry, and priority sends go to a path named after the lowercased priority with no
 * retry. The suspend V2 methods await those Singles and turn success or any Exception into an
 * Outcome.
 */
package com.brarilio.android.telemetry.iguazu.network

import com.brarilio.android.core.Empty
import com.brarilio.android.core.EnvironmentConfiguration
import com.brarilio.android.core.Outcome
import com.brarilio.android.core.TargetType
import com.brarilio.android.telemetry.Telemetry
import com.brarilio.android.telemetry.iguazu.model.IguazuRequest
import com.brarilio.android.telemetry.iguazu.scheduler.IguazuEventPriority
import com.brarilio.android.telemetry.iguazuv2.model.IguazuV2Request
import com.fullstory.FS
import io.opentelemetry.instrumentation.okhttp.v3_0.OkHttpTelemetry
import io.reactivex.Scheduler
import io.reactivex.Single
import kotlinx.coroutines.rx2.await
import okhttp3.Call
import okhttp3.CookieJar
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Sends Iguazu telemetry events over HTTP.
 *
 * A builder is used to ease the configurations needed to get started; it creates the service with the defaults properly set.
 */
class IguazuService(
    private val api: IguazuAPI,
    private val legacyBackoffPolicy: HttpBackoffPolicy,
    private val scheduler: Scheduler,
    /** Entity ID sent by the HeaderInterceptor */
    val entityId: String
) {

    /**
     * Posts to the base URL itself; the block given to the backoff policy builds the call and
     * subscribes it on the service scheduler, and how attempts are repeated is left to the policy.
     */
    fun sendEventsLegacy(request: IguazuRequest): Single<Unit> = legacyBackoffPolicy.retry {
        api.sendEvents(request).subscribeOn(scheduler)
    }

    /**
     * Appends the lowercased priority name to the base URL, so a stringValue of "HIGH" would post
     * to ".../v1/high"; errors reach the caller directly because no backoff policy is applied
     * here.
     */
    fun sendEvents(request: IguazuRequest, eventPriority: IguazuEventPriority): Single<Unit> =
        api.sendEventsForPriority(request, eventPriority.stringValue.lowercase())
            .subscribeOn(scheduler)

    /**
     * Called only by sendV2EventsLegacy below, which adapts its Single to a suspend Outcome.
     */
    private fun sendEventsLegacy(request: IguazuV2Request) = legacyBackoffPolicy.retry {
        api.sendEvents(request).subscribeOn(scheduler)
    }

    fun sendEvents(request: IguazuV2Request, eventPriority: IguazuEventPriority): Single<Unit> =
        api.sendEventsForPriority(request, eventPriority.stringValue.lowercase())
            .subscribeOn(scheduler)

    /**
     * This method is for sending [IguazuV2Request] to the endpoint of the given priority.
     */
    internal suspend fun sendV2Events(request: IguazuV2Request, eventPriority: IguazuEventPriority): Outcome<Empty> {
        return try {
            // await() suspends until the Single succeeds, or rethrows its error so the catch below
            // turns it into a Failure.
            sendEvents(request, eventPriority).await()
            Outcome.Success.ofEmpty()
        } catch (e: Exception) {
            Outcome.Failure.of(e)
        }
    }

    /**
     * This method is for sending [IguazuV2Request] to the base endpoint, retrying with the backoff policy.
     */
    internal suspend fun sendV2EventsLegacy(request: IguazuV2Request): Outcome<Empty> {
        return try {
            sendEventsLegacy(request).await()
            Outcome.Success.ofEmpty()
        } catch (e: Exception) {
            Outcome.Failure.of(e)
        }
    }

    /**
     * Each option setter returns the builder itself through apply, so calls chain, and nothing is
     * created until build().
     */
    class Builder(
        private val scheduler: Scheduler,
        private val userAgentHeader: String,
        private val targetType: TargetType
    ) {
        /**
         * Caller interceptors go first; build() appends the header and gzip interceptors after
         * them, so caller interceptors run before those two in OkHttp's chain.
         */
        private val httpInterceptors = mutableListOf<Interceptor>()
        private var baseUrl: String? = null
        private var httpBackoffPolicy: HttpBackoffPolicy? = null
        /**
         * Stays null until eventListeners() is called; build() then falls back to an empty list.
         */
        private var httpEventListeners: MutableList<EventListener>? = null
        private var instrumentWithHttpMetrics = true
        private var nexusEndpoint = false

        private var cookieJar: CookieJar? = null
        private var okHttpTelemetry: OkHttpTelemetry? = null
        /**
         * Defaults to the streaming variant; enableGZipInMemory(false) puts a fresh default
         * instance back.
         */
        private var gzipInterceptor: GZipInterceptor = GZipInterceptor()

        fun backoffPolicy(policy: HttpBackoffPolicy) = apply {
            this.httpBackoffPolicy = policy
        }

        fun interceptors(vararg interceptors: Interceptor) = apply {
            httpInterceptors.addAll(interceptors)
        }

        /**
         * Unlike interceptors(), this replaces any listeners given by an earlier call instead of
         * adding to them.
         */
        fun eventListeners(vararg eventListeners: EventListener) = apply {
            this.httpEventListeners = eventListeners.toMutableList()
        }

        /**
         * Call this if you want to enable open telemetry
         */
        fun enableOpenTelemetry(okHttpTelemetry: OkHttpTelemetry) = apply {
            this.okHttpTelemetry = okHttpTelemetry
        }

        /**
         * Use this method if you want to provide your own base url. If this method is not called the builder will build the base url
         * based on the environment configuration.
         */
        fun baseUrl(baseUrl: String) = apply {
            this.baseUrl = baseUrl
        }

        /**
         * Use this method if you want to use the Nexus Endpoint instead of the default v1 one.
         */
        fun nexusEndpoint(isNexus: Boolean) = apply {
            this.nexusEndpoint = isNexus
        }

        /**
         * You can choose not to have HTTP metrics collected through the use of this method. Enabled by default.
         */
        fun disableHttpMetrics() = apply {
            this.instrumentWithHttpMetrics = false
        }

        /**
         * Call this to switch between [GZipInterceptor] and [GZipInMemoryInterceptor].
         */
        fun enableGZipInMemory(enabled: Boolean) = apply {
            this.gzipInterceptor = if (enabled) GZipInMemoryInterceptor() else GZipInterceptor()
        }

        fun cookieJar(cookieJar: CookieJar) = apply {
            this.cookieJar = cookieJar
        }

        /**
         * The entity ID is computed once and used both for the request header and for the
         * service's entityId, so the two always agree.
         */
        fun build(): IguazuService {
            val entityId = targetType.toIguazuEntityId()

            // The policy is only used by the legacy send methods; priority sends never consult it.
            val httpBackoffPolicyToUse = httpBackoffPolicy ?: DefaultExponentialBackoffPolicy(scheduler)
            httpInterceptors.add(HeaderInterceptor(userAgentHeader, entityId))
            httpInterceptors.add(gzipInterceptor)
            // With no listeners supplied, the loop below simply adds none.
            val httpEventListenersToUse = httpEventListeners ?: mutableListOf()

            val httpClient = OkHttpClient.Builder().apply {
                FS.okhttp_addInterceptors(this)
                httpInterceptors.forEach {
                    addInterceptor(it)
                }
                httpEventListenersToUse.forEach {
                    eventListener(it)
                }
                cookieJar?.let {
                    cookieJar(it)
                }
                // On by default; disableHttpMetrics() is the only way to leave this listener off.
                if (instrumentWithHttpMetrics) {
                    eventListener(Telemetry().getOkHttpEventListener())
                }
            }.build()

            // When OpenTelemetry is enabled, Retrofit receives the wrapping call factory instead
            // of the bare client; otherwise the client is used as is.
            val httpClientForRetrofit: Call.Factory = okHttpTelemetry?.newCallFactory(httpClient) ?: httpClient

            // An explicit baseUrl() wins over the environment and the nexus flag, so
            // nexusEndpoint() has no effect once a base URL is given.
            val baseUrlToUse = baseUrl ?: composeEnvironmentBasedBaseUrl(EnvironmentConfiguration(), nexusEndpoint)

            val retrofit = IguazuRetrofitCreator(httpClientForRetrofit, baseUrlToUse)

            return IguazuService(
                api = retrofit.create(IguazuAPI::class.java),
                legacyBackoffPolicy = httpBackoffPolicyToUse,
                scheduler = scheduler,
                entityId = entityId
            )
        }

        private fun composeEnvironmentBasedBaseUrl(
            envConfig: EnvironmentConfiguration,
            shouldUseNexusEndpoint: Boolean
        ) = "https://$IGUAZU_SUBDOMAIN.${envConfig.currentEnvironment.domainName}${if (shouldUseNexusEndpoint) "/iguazu-edge/nexus/" else "/iguazu-edge/v1/"}"
    }

    /**
     * Each call comes in two overloads that differ only in the body type, so the request class
     * picks the wire format.
     */
    interface IguazuAPI {

        /**
         * "." resolves to the base URL itself, so these post straight to the v1 or nexus root.
         */
        @JvmSuppressWildcards
        @POST(".")
        fun sendEvents(@Body request: IguazuRequest): Single<Unit>

        @JvmSuppressWildcards
        @POST(".")
        fun sendEvents(@Body request: IguazuV2Request): Single<Unit>

        /**
         * The priority string becomes one path segment after the base URL, and Retrofit
         * URL-encodes it.
         */
        @JvmSuppressWildcards
        @POST("{priority}")
        fun sendEventsForPriority(
            @Body request: IguazuRequest,
            @Path("priority") priorityName: String
        ): Single<Unit>

        @JvmSuppressWildcards
        @POST("{priority}")
        fun sendEventsForPriority(
            @Body request: IguazuV2Request,
            @Path("priority") priorityName: String
        ): Single<Unit>
    }

    companion object {
        private const val IGUAZU_SUBDOMAIN = "iguazu"

        /**
         * Returns the Iguazu entity ID for this target type.
         */
        internal fun TargetType.toIguazuEntityId(): String {
            // The when has no else branch, so it must cover every TargetType and a new target type
            // will not compile until it gets an entry here; two of the target types map to the
            // same ID.
            return when (this) {
                TargetType.CONSUMER -> "f29f1de0-c130-466c-9dc9-ba6102285a60"
                TargetType.COURIER -> "65b22c98-8417-4b12-86df-143437c9a07f"
                TargetType.DASHER -> "65b22c98-8417-4b12-86df-143437c9a07f"
                TargetType.MERCHANT -> "9f3bd9c7-4ddf-46c2-8420-8eb8707c33e7"
                TargetType.SHOPPER -> "739c51ac-a575-43a1-acca-46c90a898108"
                TargetType.SANDBOX -> "68a9e2e2-e91e-44d1-ac7a-9fede7e8d708"
                TargetType.CAVIAR -> "3deaad12-897c-4e8f-bef4-a626e68d75b4"
                TargetType.MX_PORTAL -> "534a2189-e3a4-46bb-9cdb-c2290079abbd"
                TargetType.DASHMART -> "d613182a-f6fc-4d90-8012-e7f186072b1e"
                TargetType.SMART_SHELF -> "e69ea8f8-ffcf-444d-80de-f6b31b8060d0"
                TargetType.SMART_LOCKER -> "e8158265-beac-4399-86af-fd259a0e1369"
                TargetType.POS -> "41a8c046-36f7-4bcd-984c-e588c7d936aa"
                TargetType.PARCELS -> "e28bd66b-c28b-46e2-a03c-4359e68640e8"
                TargetType.STOREFRONT_CONSUMER -> "2e8817fe-d93b-42f4-8844-e601d8314123"
                TargetType.WOLT_CONSUMER -> "2b9c7a4d-8e5f-42a1-9c6b-3d7f1e5a8c92"
                TargetType.WOLT_COURIER -> "ada0383e-af4f-4f07-a34d-2e0c67820177"
                TargetType.DELIVEROO_COURIER -> "a4f0d3e1-7b8c-49a2-91e6-5c2d4a0b8f37"
                TargetType.DELIVEROO_CONSUMER -> "070a27a7-d75c-4f08-b9b4-96c99da71c7a"
            }
        }
    }
}
