/*
 * Holds several small repositories. Most run one back-end call through apiCaller under an ApiName
 * and map the answer to a domain model. PromoRepositoryImpl turns a 404 into a NOT_FOUND result,
 * and SduiRepositoryImpl returns the page as raw JSON text. LwDDRepositoryImpl makes no network
 * calls: it keeps the LwDD login state (source, return flag, cancel flag, trace id, web cookies)
 * as strings in SessionStore, in the same DataStore as the session.
 */
package com.calsadex.data.repository

import com.brarilio.android.core.Outcome
import com.calsadex.data.network.dto.AppliedPromoRequest
import com.calsadex.data.network.dto.CheckInRequest
import com.calsadex.data.network.dto.FeedbackRequest
import com.calsadex.data.network.dto.LinkCardRequest
import com.calsadex.data.network.dto.NotificationsPreferencesDto
import com.calsadex.data.network.service.ConsumerApi
import com.calsadex.data.network.service.GatewayApi
import com.calsadex.data.network.service.PublicApi
import com.calsadex.data.session.SessionStore
import com.calsadex.domain.model.CheckInCodeDomain
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.InStoreRewardsDomain
import com.calsadex.domain.model.RewardDomain
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.model.locationpicker.AutoCompleteAddressList
import com.calsadex.domain.model.notifications.NotificationsPreferencesDomain
import com.calsadex.domain.model.promo.PromoCodeResultDomain
import com.calsadex.domain.model.promo.PromoCodeStatus
import com.calsadex.domain.model.rewards.LoyaltyRewardsV2Domain
import com.calsadex.domain.model.storedetails.StoreDetailsDomain
import com.calsadex.domain.model.storepicker.StoreList
import com.calsadex.domain.repositorycontract.AddressRepository
import com.calsadex.domain.repositorycontract.FeedbackRepository
import com.calsadex.domain.repositorycontract.LwDDRepository
import com.calsadex.domain.repositorycontract.NotificationsPreferencesRepository
import com.calsadex.domain.repositorycontract.PromoRepository
import com.calsadex.domain.repositorycontract.RewardsRepository
import com.calsadex.domain.repositorycontract.SduiRepository
import com.calsadex.domain.repositorycontract.StoreRepository
import com.calsadex.lib.analytic.commonlogger.ApiName
import com.calsadex.lib.analytic.data.NetworkApiException
import java.util.UUID
import javax.inject.Inject
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Both calls go through PublicApi, the service on the Retrofit instance qualified
 * RetrofitWithoutJwt.
 */
class StoreRepositoryImpl @Inject constructor(
    private val publicApi: PublicApi,
    private val apiCaller: ApiCaller,
) : StoreRepository {

    /**
     * The fulfillment type is sent as its enum name, e.g. "PICKUP" or "DELIVERY", and null
     * coordinates are passed on unchanged.
     */
    override suspend fun getStores(latitude: Double?, longitude: Double?, fulfillmentType: FulfillmentType): Outcome<StoreList> =
        apiCaller.call(ApiName.Stores) { publicApi.getStores(latitude, longitude, fulfillmentType.name).toDomain() }

    override suspend fun getStoreDetails(storeId: String): Outcome<StoreDetailsDomain> =
        apiCaller.call(ApiName.StoreDetails) { publicApi.getStoreDetails(storeId).toDomain() }
}

class PromoRepositoryImpl @Inject constructor(
    private val publicApi: PublicApi,
    private val consumerApi: ConsumerApi,
    private val apiCaller: ApiCaller,
) : PromoRepository {

    /**
     * The code is trimmed before the lookup, so " SAVE10 " is sent as "SAVE10". Every failure
     * other than an HTTP 404, including one whose error is not a NetworkApiException, is returned
     * unchanged.
     */
    override suspend fun lookUpPromoCode(promoCode: String): Outcome<PromoCodeResultDomain> =
        when (val outcome = apiCaller.call(ApiName.Promo) { publicApi.getPromoCode(promoCode.trim()).toDomain() }) {
            is Outcome.Success -> outcome
            // The back end answers an unknown code with 404; for the user that is a code status.
            is Outcome.Failure ->
                if ((outcome.error as? NetworkApiException)?.httpCode == HTTP_NOT_FOUND) {
                    // Only the status is set here, so the screen sees a normal result rather than
                    // an error.
                    Outcome.Success(PromoCodeResultDomain(status = PromoCodeStatus.NOT_FOUND))
                } else {
                    outcome
                }
        }

    /**
     * Goes through ConsumerApi, the JWT-qualified service, while the lookup above uses PublicApi.
     */
    override suspend fun recordAppliedPromoCode(promoCode: String, itemId: String): Outcome<Unit> =
        apiCaller.call(ApiName.Promo) { consumerApi.recordAppliedPromo(AppliedPromoRequest(promoCode, itemId)) }

    private companion object {
        const val HTTP_NOT_FOUND = 404
    }
}

/**
 * Every rewards call goes through GatewayApi. checkIn, linkCard and unlinkCard answer with a full
 * InStoreRewardsDomain, so callers can replace their rewards state with the result.
 */
class RewardsRepositoryImpl @Inject constructor(
    private val gatewayApi: GatewayApi,
    private val apiCaller: ApiCaller,
) : RewardsRepository {

    override suspend fun getInStoreRewards(): Outcome<InStoreRewardsDomain> =
        apiCaller.call(ApiName.Rewards) { gatewayApi.getRewards().toDomain() }

    override suspend fun getRewardBanners(isTreatment: Boolean): Outcome<LoyaltyRewardsV2Domain> =
        apiCaller.call(ApiName.Rewards) { gatewayApi.getRewardBanners(isTreatment).toDomain() }

    /**
     * A null checkInCode is passed into CheckInRequest as it is.
     */
    override suspend fun checkIn(storeId: String, checkInCode: String?): Outcome<InStoreRewardsDomain> =
        apiCaller.call(ApiName.CheckIn) { gatewayApi.checkIn(CheckInRequest(storeId, checkInCode)).toDomain() }

    override suspend fun redeemReward(rewardId: String): Outcome<RewardDomain> =
        apiCaller.call(ApiName.Redeem) { gatewayApi.redeem(rewardId).toDomain() }

    override suspend fun getCheckInCode(): Outcome<CheckInCodeDomain> =
        apiCaller.call(ApiName.CheckIn) { gatewayApi.getCheckInCode().toDomain() }

    override suspend fun linkCard(last4: String): Outcome<InStoreRewardsDomain> =
        apiCaller.call(ApiName.Rewards) { gatewayApi.linkCard(LinkCardRequest(last4)).toDomain() }

    override suspend fun unlinkCard(cardId: String): Outcome<InStoreRewardsDomain> =
        apiCaller.call(ApiName.Rewards) { gatewayApi.unlinkCard(cardId).toDomain() }
}

/**
 * Hands back the page as JSON text rather than a model, which leaves parsing to the caller.
 */
class SduiRepositoryImpl @Inject constructor(
    private val gatewayApi: GatewayApi,
    private val json: Json,
    private val apiCaller: ApiCaller,
) : SduiRepository {

    override suspend fun getPage(pageId: String, parameters: Map<String, String>): Outcome<String> =
        apiCaller.call(ApiName.SduiPage) {
            // The gateway's JsonObject is encoded again with the injected Json instance, so that
            // instance's settings decide the output text.
            json.encodeToString(JsonObject.serializer(), gatewayApi.getPage(pageId, parameters))
        }
}

class NotificationsPreferencesRepositoryImpl @Inject constructor(
    private val consumerApi: ConsumerApi,
    private val apiCaller: ApiCaller,
) : NotificationsPreferencesRepository {

    override suspend fun getNotificationsPreferences(): Outcome<NotificationsPreferencesDomain> =
        apiCaller.call(ApiName.NotificationPreferences) { consumerApi.getNotificationsPreferences().toDomain() }

    override suspend fun updateNotificationsPreferences(
        preferences: NotificationsPreferencesDomain,
    ): Outcome<NotificationsPreferencesDomain> =
        apiCaller.call(ApiName.NotificationPreferences) {
            // Only allNotificationsEnabled is copied into the request. The result is the back
            // end's answer, not the argument that was passed in.
            consumerApi.updateNotificationsPreferences(NotificationsPreferencesDto(preferences.allNotificationsEnabled)).toDomain()
        }
}

/**
 * Both methods are tagged ApiName.AddressSearch, so they share one name in the apiCaller logs.
 */
class AddressRepositoryImpl @Inject constructor(
    private val publicApi: PublicApi,
    private val apiCaller: ApiCaller,
) : AddressRepository {

    override suspend fun autocomplete(query: String): Outcome<AutoCompleteAddressList> =
        apiCaller.call(ApiName.AddressSearch) { publicApi.autocomplete(query).toDomain() }

    override suspend fun getAddressDetails(addressId: String): Outcome<AddressDomain> =
        apiCaller.call(ApiName.AddressSearch) { publicApi.getAddress(addressId).toDomain() }
}

class FeedbackRepositoryImpl @Inject constructor(
    private val consumerApi: ConsumerApi,
    private val apiCaller: ApiCaller,
) : FeedbackRepository {

    /**
     * orderId may be null, so feedback can be sent without an order.
     */
    override suspend fun sendFeedback(rating: Int, comment: String, orderId: String?): Outcome<Unit> =
        apiCaller.call(ApiName.Feedback) { consumerApi.sendFeedback(FeedbackRequest(rating, comment, orderId)) }
}

/**
 * Keeps no fields: every value lives in SessionStore under the lwdd_ keys below. Every method
 * returns Success; an exception thrown by SessionStore propagates instead of becoming a Failure.
 */
class LwDDRepositoryImpl @Inject constructor(
    private val sessionStore: SessionStore,
) : LwDDRepository {

    /**
     * A null source removes the stored key, and getSource then reads it back as an empty string.
     */
    override suspend fun setSource(source: String?, returnToSource: Boolean): Outcome<Unit> {
        sessionStore.putString(SOURCE, source)
        // Booleans are stored as the text "true" or "false", because this state uses only string
        // keys.
        sessionStore.putString(RETURN_TO_SOURCE, returnToSource.toString())
        // Each login round trip gets its own trace id.
        sessionStore.putString(TRACE_ID, null)
        return Outcome.Success(Unit)
    }

    override suspend fun getTraceId(): Outcome<String> {
        // The first call after setSource creates a random UUID and stores it. Later calls return
        // that same id until setSource removes it again.
        val traceId = sessionStore.getString(TRACE_ID) ?: UUID.randomUUID().toString().also { sessionStore.putString(TRACE_ID, it) }
        return Outcome.Success(traceId)
    }

    override suspend fun getSource(): Outcome<String> = Outcome.Success(sessionStore.getString(SOURCE).orEmpty())

    /**
     * A nullable String's toBoolean is true only for "true", ignoring case, so a missing key reads
     * as false.
     */
    override suspend fun getReturnToSource(): Outcome<Boolean> =
        Outcome.Success(sessionStore.getString(RETURN_TO_SOURCE).toBoolean())

    override suspend fun setCanceled(canceled: Boolean): Outcome<Unit> {
        sessionStore.putString(CANCELED, canceled.toString())
        return Outcome.Success(Unit)
    }

    /**
     * A missing key reads as false, just as for getReturnToSource.
     */
    override suspend fun isCanceled(): Outcome<Boolean> = Outcome.Success(sessionStore.getString(CANCELED).toBoolean())

    override suspend fun setWebSessionCookies(cookies: String?): Outcome<Unit> {
        // A null value removes any cookies stored earlier.
        sessionStore.putString(WEB_SESSION_COOKIES, cookies)
        return Outcome.Success(Unit)
    }

    /**
     * These keys sit in the same DataStore as the session. SessionStore.clear removes only the
     * session keys, so these values survive sign-out.
     */
    private companion object {
        const val CANCELED = "lwdd_canceled"
        const val WEB_SESSION_COOKIES = "lwdd_web_session_cookies"
        const val SOURCE = "lwdd_source"
        const val RETURN_TO_SOURCE = "lwdd_return_to_source"
        const val TRACE_ID = "lwdd_trace_id"
    }
}
