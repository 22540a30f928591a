package com.calsadex.data.repository

import com.brarilio.android.core.Outcome
import com.calsadex.data.network.dto.UserDto
import com.calsadex.data.network.dto.UserUpdateDto
import com.calsadex.data.network.service.ConsumerApi
import com.calsadex.data.network.service.GatewayApi
import com.calsadex.data.network.service.PublicApi
import com.calsadex.data.session.SessionStore
import com.calsadex.domain.model.cart.CartItemDomain
import com.calsadex.domain.model.cart.CartItemOptionDomain
import com.calsadex.domain.model.promo.PromoCodeStatus
import com.calsadex.feature.StorefrontTestBackEnd
import com.calsadex.lib.analytic.commonlogger.ErrorAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ErrorDetail
import com.calsadex.lib.analytic.data.NetworkApiException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServers

/**
 * The repository rules the screens rest on, against the stand-in back end: a first call gets a
 * guest session by itself, the cart merges and replaces lines by their configuration, and back-end
 * errors come back as the Failure (with the HTTP code) or the status the callers check. Under
 * Robolectric, because OkHttp picks its Android platform when the Android classes are present.
 */
@RunWith(RobolectricTestRunner::class)
class StorefrontRepositoriesTest {

    private lateinit var servers: StubServers
    private lateinit var apiCaller: ApiCaller
    private lateinit var sessionStore: SessionStore
    private lateinit var publicApi: PublicApi
    private lateinit var consumerApi: ConsumerApi
    private lateinit var gatewayApi: GatewayApi
    private val errors = mutableListOf<ErrorDetail>()

    @Before
    fun setUp() {
        val backEnd = StorefrontTestBackEnd(
            object : ErrorAnalyticLogger {
                override fun logErrorDetail(errorDetail: ErrorDetail) {
                    errors += errorDetail
                }
            },
        )
        servers = backEnd.servers
        sessionStore = backEnd.sessionStore
        apiCaller = backEnd.apiCaller
        publicApi = backEnd.publicApi
        consumerApi = backEnd.consumerApi
        gatewayApi = backEnd.gatewayApi
    }

    @After
    fun tearDown() {
        if (::servers.isInitialized) servers.stop()
    }

    @Test
    fun firstCallGetsAGuestSessionAndTheCartMergesAndReplacesLines() = runBlocking {
        val users = UserRepositoryImpl(publicApi, consumerApi, sessionStore, apiCaller)
        val user = (users.getUser() as Outcome.Success).result
        assertEquals("store-downtown", user.preferredStoreId)
        assertEquals(false, (users.isAuthenticated() as Outcome.Success).result)
        assertEquals(user.consumerId, sessionStore.get()?.consumerId)

        val carts = CartRepositoryImpl(consumerApi, apiCaller)
        val bacon = CartItemOptionDomain(optionId = "top-bacon", extraId = "toppings")
        val burger = CartItemDomain(itemId = "classic-burger", menuId = "menu-main", quantity = 1, options = listOf(bacon))
        carts.upsertItem("store-downtown", burger, replacedLineId = null)
        val merged = (carts.upsertItem("store-downtown", burger, replacedLineId = null) as Outcome.Success).result
        // The same configuration added twice is one line of two, priced by the menu (699 + 150).
        assertEquals(1, merged.items.size)
        assertEquals(2, merged.items[0].quantity)
        assertEquals(849, merged.items[0].price.value)

        val edited = burger.copy(options = emptyList(), quantity = 3)
        val replaced = (carts.upsertItem("store-downtown", edited, burger.generateCartItemEntityId()) as Outcome.Success).result
        assertEquals(listOf(edited.generateCartItemEntityId()), replaced.items.map { it.generateCartItemEntityId() })
        assertEquals(3, replaced.items[0].quantity)
        assertEquals("store-downtown", carts.cartStoreId.value)

        // An edit whose choices now match another line adds to that line instead of replacing it.
        carts.upsertItem("store-downtown", burger, replacedLineId = null)
        val joined = (carts.upsertItem("store-downtown", edited.copy(quantity = 1), burger.generateCartItemEntityId()) as Outcome.Success).result
        assertEquals(listOf(edited.generateCartItemEntityId()), joined.items.map { it.generateCartItemEntityId() })
        assertEquals(4, joined.items[0].quantity)
    }

    @Test
    fun overlappingUserUpdatesKeepTheUserTheBackEndGaveLast() = runBlocking {
        // The answer to the store update is slow to come back, as on a busy network.
        val slowStoreAnswer = object : ConsumerApi by consumerApi {
            override suspend fun updateUser(update: UserUpdateDto): UserDto =
                consumerApi.updateUser(update).also { if (update.preferredStoreId != null) delay(500) }
        }
        val users = UserRepositoryImpl(publicApi, slowStoreAnswer, sessionStore, apiCaller)
        users.getUser()
        val storeUpdate = async { users.updateUser(preferredStoreId = "store-harbor") }
        delay(100)
        users.updateUser(hasVisitedSignUpScreen = true)
        storeUpdate.await()
        // The menu reads the kept user: an earlier answer must not undo the visit it records.
        val kept = (users.getUser() as Outcome.Success).result
        assertEquals(true, kept.hasVisitedSignUpScreen)
        assertEquals("store-harbor", kept.preferredStoreId)
    }

    @Test
    fun backEndErrorsBecomeTheFailuresCallersCheck() = runBlocking {
        val menu = MenuRepositoryImpl(publicApi, apiCaller).getMenuItem("menu-main", "no-such-item", "")
        assertEquals(404, ((menu as Outcome.Failure).error as NetworkApiException).httpCode)

        // Rewards belong to signed-in members: a guest gets a 403 Failure, not an empty account.
        val rewards = RewardsRepositoryImpl(gatewayApi, apiCaller).getInStoreRewards()
        assertEquals(403, ((rewards as Outcome.Failure).error as NetworkApiException).httpCode)

        // An unknown promo code is a status for the user, not an error.
        val promo = PromoRepositoryImpl(publicApi, consumerApi, apiCaller).lookUpPromoCode("NO-SUCH-CODE")
        assertEquals(PromoCodeStatus.NOT_FOUND, (promo as Outcome.Success).result.status)
        assertTrue(errors.any { it.errorCode == "404" })
    }

    @Test
    fun signingInThroughTheLoginPageSessionGivesAMemberWithPoints() = runBlocking {
        val users = UserRepositoryImpl(publicApi, consumerApi, sessionStore, apiCaller)
        val sessionId = servers.storefront().createLoginSession("ann@example.com", "Ann")
        val user = (users.signIn(sessionId) as Outcome.Success).result
        assertEquals("Ann", user.firstName)
        assertEquals(sessionId, (users.getSavedSessionId() as Outcome.Success).result.value)

        val rewards = RewardsRepositoryImpl(gatewayApi, apiCaller)
        val checkedIn = (rewards.checkIn("store-harbor", null) as Outcome.Success).result
        assertEquals(50 + 25, checkedIn.rewardsProgress.currentPoints)
        // A second check-in at the same store on the same day is refused.
        assertEquals(409, ((rewards.checkIn("store-harbor", null) as Outcome.Failure).error as NetworkApiException).httpCode)
    }
}
