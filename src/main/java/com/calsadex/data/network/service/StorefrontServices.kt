package com.calsadex.data.network.service

import com.calsadex.data.network.dto.AddressDto
import com.calsadex.data.network.dto.AddressListDto
import com.calsadex.data.network.dto.AppliedPromoRequest
import com.calsadex.data.network.dto.AutoCompleteListDto
import com.calsadex.data.network.dto.CartDto
import com.calsadex.data.network.dto.CartItemDto
import com.calsadex.data.network.dto.CheckInCodeDto
import com.calsadex.data.network.dto.CheckInRequest
import com.calsadex.data.network.dto.DynamicValuesDto
import com.calsadex.data.network.dto.FavoriteStoresDto
import com.calsadex.data.network.dto.FeedbackRequest
import com.calsadex.data.network.dto.InStoreRewardsDto
import com.calsadex.data.network.dto.LinkCardRequest
import com.calsadex.data.network.dto.LoyaltyRewardsV2Dto
import com.calsadex.data.network.dto.MenuDto
import com.calsadex.data.network.dto.MenuItemDto
import com.calsadex.data.network.dto.MetadataDto
import com.calsadex.data.network.dto.NotificationsPreferencesDto
import com.calsadex.data.network.dto.OrdersDto
import com.calsadex.data.network.dto.PresetListDto
import com.calsadex.data.network.dto.PromoCodeDto
import com.calsadex.data.network.dto.ReorderItemsDto
import com.calsadex.data.network.dto.RewardDto
import com.calsadex.data.network.dto.SessionRequest
import com.calsadex.data.network.dto.StoreDetailsDto
import com.calsadex.data.network.dto.StoreListDto
import com.calsadex.data.network.dto.TokenDto
import com.calsadex.data.network.dto.UserDto
import com.calsadex.data.network.dto.UserUpdateDto
import kotlinx.serialization.json.JsonObject
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

// The storefront back end's REST API, one interface per Retrofit instance of NetworkModule: what
// needs no consumer goes without a JWT, what belongs to a consumer with one.

/** Calls made without a JWT (open API). */
interface PublicApi {

    @GET("v1/app/metadata")
    suspend fun getMetadata(): MetadataDto

    @GET("v1/stores")
    suspend fun getStores(
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?,
        @Query("fulfillmentType") fulfillmentType: String,
    ): StoreListDto

    @GET("v1/stores/{storeId}")
    suspend fun getStoreDetails(@Path("storeId") storeId: String): StoreDetailsDto

    @GET("v1/stores/{storeId}/menu")
    suspend fun getMenu(@Path("storeId") storeId: String): MenuDto

    @GET("v1/menus/{menuId}/items/{itemId}")
    suspend fun getMenuItem(
        @Path("menuId") menuId: String,
        @Path("itemId") itemId: String,
        @Query("cursor") cursor: String,
    ): MenuItemDto

    @GET("v1/menus/{menuId}/items/{itemId}/presets")
    suspend fun getPresets(
        @Path("menuId") menuId: String,
        @Path("itemId") itemId: String,
        @Query("cursor") cursor: String,
    ): PresetListDto

    @GET("v1/promos/{code}")
    suspend fun getPromoCode(@Path("code") code: String): PromoCodeDto

    @GET("v1/addresses/autocomplete")
    suspend fun autocomplete(@Query("query") query: String): AutoCompleteListDto

    @GET("v1/addresses/{addressId}")
    suspend fun getAddress(@Path("addressId") addressId: String): AddressDto

    /** Trades the session id a login page handed over for a signed-in JWT. */
    @POST("v1/auth/session")
    suspend fun createSession(@Body request: SessionRequest): TokenDto
}

/** The consumer's own data (open API, with the JWT). */
interface ConsumerApi {

    @GET("v1/consumer/me")
    suspend fun getUser(): UserDto

    @PATCH("v1/consumer/me")
    suspend fun updateUser(@Body update: UserUpdateDto): UserDto

    @POST("v1/auth/logout")
    suspend fun logout()

    @DELETE("v1/consumer/me")
    suspend fun deleteAccount()

    @GET("v1/consumer/addresses")
    suspend fun getAddresses(): AddressListDto

    @POST("v1/consumer/addresses")
    suspend fun saveAddress(@Body address: AddressDto): AddressDto

    @GET("v1/consumer/favorite-stores")
    suspend fun getFavoriteStores(): FavoriteStoresDto

    @PUT("v1/consumer/favorite-stores/{storeId}")
    suspend fun addFavoriteStore(@Path("storeId") storeId: String): FavoriteStoresDto

    @DELETE("v1/consumer/favorite-stores/{storeId}")
    suspend fun removeFavoriteStore(@Path("storeId") storeId: String): FavoriteStoresDto

    @GET("v1/consumer/notification-preferences")
    suspend fun getNotificationsPreferences(): NotificationsPreferencesDto

    @PUT("v1/consumer/notification-preferences")
    suspend fun updateNotificationsPreferences(@Body preferences: NotificationsPreferencesDto): NotificationsPreferencesDto

    @GET("v1/app/dynamic-values")
    suspend fun getDynamicValues(): DynamicValuesDto

    @GET("v1/cart")
    suspend fun getCart(): CartDto

    /**
     * Creates or replaces the line [lineId]; the body carries the store the cart orders from. Line
     * ids hold brackets, which OkHttp leaves as they are in a path and servers reject, so callers
     * pass the id URL-encoded.
     */
    @PUT("v1/cart/items/{lineId}")
    suspend fun putCartItem(@Path("lineId", encoded = true) lineId: String, @Body item: CartItemDto): CartDto

    @DELETE("v1/cart/items/{lineId}")
    suspend fun deleteCartItem(@Path("lineId", encoded = true) lineId: String): CartDto

    @DELETE("v1/cart")
    suspend fun deleteCart(): CartDto

    @POST("v1/promos/applied")
    suspend fun recordAppliedPromo(@Body request: AppliedPromoRequest)

    @POST("v1/feedback")
    suspend fun sendFeedback(@Body request: FeedbackRequest)

    /** The consumer's earlier orders as items to order again, most recent first. */
    @GET("v1/reorder-items")
    suspend fun getReorderItems(): ReorderItemsDto

    /** The consumer's orders, most recent first, each with its tracker status. */
    @GET("v1/orders")
    suspend fun getOrders(): OrdersDto
}

/** Loyalty and server-driven pages (unified gateway, with the JWT). */
interface GatewayApi {

    @GET("v1/rewards")
    suspend fun getRewards(): InStoreRewardsDto

    /** The menu's reward banners, guests' too; [isTreatment] is the rewards layout experiment's arm. */
    @GET("v1/rewards/banners")
    suspend fun getRewardBanners(@Query("isTreatment") isTreatment: Boolean): LoyaltyRewardsV2Dto

    @POST("v1/rewards/check-in")
    suspend fun checkIn(@Body request: CheckInRequest): InStoreRewardsDto

    @POST("v1/rewards/{rewardId}/redeem")
    suspend fun redeem(@Path("rewardId") rewardId: String): RewardDto

    @GET("v1/rewards/check-in-code")
    suspend fun getCheckInCode(): CheckInCodeDto

    @POST("v1/rewards/cards")
    suspend fun linkCard(@Body request: LinkCardRequest): InStoreRewardsDto

    @DELETE("v1/rewards/cards/{cardId}")
    suspend fun unlinkCard(@Path("cardId") cardId: String): InStoreRewardsDto

    @GET("v1/sdui/pages/{pageId}")
    suspend fun getPage(@Path("pageId") pageId: String, @QueryMap parameters: Map<String, String>): JsonObject
}
