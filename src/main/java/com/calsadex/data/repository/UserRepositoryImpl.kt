/*
 * Keeps the user profile cached in memory and manages the session. Signing in trades a login
 * session id for a JWT, which SessionStore persists. Signing out clears that store, and deleting
 * the account clears it only when the deletion succeeds. getUser and updateUser run under one
 * mutex and both write the cached user. signIn, signOut and deleteAccount reset the cache, so the
 * next getUser goes to the network. Addresses, favourite stores and the checkout URL are thin
 * calls or values derived from the stored session.
 */
package com.calsadex.data.repository

import com.brarilio.android.core.Outcome
import com.brarilio.calsadex.BuildConfig
import com.calsadex.data.network.dto.AddressDto
import com.calsadex.data.network.dto.SessionRequest
import com.calsadex.data.network.dto.UserUpdateDto
import com.calsadex.data.network.service.ConsumerApi
import com.calsadex.data.network.service.PublicApi
import com.calsadex.data.session.SessionStore
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.SessionId
import com.calsadex.domain.model.UserDomain
import com.calsadex.domain.model.address.AddressDomain
import com.calsadex.domain.repositorycontract.UserRepository
import com.calsadex.lib.analytic.commonlogger.ApiName
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.net.URLEncoder
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserRepositoryImpl @Inject constructor(
    private val publicApi: PublicApi,
    private val consumerApi: ConsumerApi,
    private val sessionStore: SessionStore,
    private val apiCaller: ApiCaller,
) : UserRepository {

    /**
     * Volatile so that a reset by invalidateUser, which takes no lock, is seen by the next
     * getUser.
     */
    @Volatile
    private var user: UserDomain? = null

    // The calls that keep the user run one at a time, so an answer the back end gave earlier never
    // lands after, and undoes, a later one.
    private val userCalls = Mutex()

    /**
     * A failed fetch leaves the cache unchanged, so the caller gets the Failure while an earlier
     * user stays cached.
     */
    override suspend fun getUser(forceNetwork: Boolean): Outcome<UserDomain> = userCalls.withLock {
        // withLock is inline, so this early return leaves getUser and still releases the mutex.
        user?.takeIf { !forceNetwork }?.let { return Outcome.Success(it) }
        apiCaller.call(ApiName.User) { consumerApi.getUser().toDomain() }.onSuccess { user = it }
    }

    override suspend fun updateUser(
        preferredStoreId: String?,
        fulfillmentType: FulfillmentType?,
        hasVisitedSignUpScreen: Boolean?,
        hasSetLocationPermissions: Boolean?,
    ): Outcome<UserDomain> = userCalls.withLock {
        apiCaller.call(ApiName.User) {
            consumerApi.updateUser(
                UserUpdateDto(preferredStoreId, fulfillmentType, hasVisitedSignUpScreen, hasSetLocationPermissions),
            ).toDomain()
        }.onSuccess { user = it }
    }

    /**
     * Takes no lock and does not suspend, so non-suspend callers can use it.
     */
    override fun invalidateUser() {
        user = null
    }

    /**
     * Only a stored session saved with authenticated true counts. No session, or one saved with
     * false, gives false.
     */
    override suspend fun isAuthenticated(): Outcome<Boolean> = Outcome.Success(sessionStore.get()?.authenticated == true)

    /**
     * No session, or an unauthenticated one, gives an empty SessionId rather than a Failure.
     */
    override suspend fun getSavedSessionId(): Outcome<SessionId> =
        Outcome.Success(SessionId(sessionStore.get()?.takeIf { it.authenticated }?.sessionId.orEmpty()))

    override suspend fun signIn(sessionId: String): Outcome<UserDomain> {
        val token = apiCaller.call(ApiName.Session) { publicApi.createSession(SessionRequest(sessionId)) }
        // On failure, the stored session and the cached user are left as they were.
        if (token is Outcome.Failure) return token
        val issued = (token as Outcome.Success).result
        // The new JWT is stored before the user is fetched, so the forced getUser runs with the
        // new session.
        sessionStore.save(SessionStore.Session(issued.token, issued.consumerId, authenticated = true, sessionId = sessionId))
        invalidateUser()
        // If this fetch fails, the session is already saved and signIn still returns the Failure.
        return getUser(forceNetwork = true)
    }

    override suspend fun signOut(): Outcome<Unit> {
        // The session is forgotten here even when the back end cannot be told, so signing out
        // always works on the device.
        val outcome = apiCaller.call(ApiName.Session) { consumerApi.logout() }
        sessionStore.clear()
        invalidateUser()
        return outcome
    }

    override suspend fun deleteAccount(): Outcome<Unit> {
        val outcome = apiCaller.call(ApiName.User) { consumerApi.deleteAccount() }
        // Only a deleted account drops the session: after a failure the user is still signed in.
        if (outcome is Outcome.Success) {
            sessionStore.clear()
            invalidateUser()
        }
        return outcome
    }

    override suspend fun getSavedAddresses(): Outcome<List<AddressDomain>> =
        apiCaller.call(ApiName.Addresses) { consumerApi.getAddresses().addresses.map { it.toDomain() } }

    override suspend fun saveAddress(address: AddressDomain): Outcome<AddressDomain> =
        apiCaller.call(ApiName.Addresses) { consumerApi.saveAddress(AddressDto.of(address)).toDomain() }

    override suspend fun getFavouriteStoreIds(): Outcome<Set<String>> =
        apiCaller.call(ApiName.User) { consumerApi.getFavoriteStores().storeIds.toSet() }

    override suspend fun setFavouriteStore(storeId: String, favourite: Boolean): Outcome<Set<String>> =
        apiCaller.call(ApiName.User) {
            // Either call answers with the whole favourite set after the change, and that set
            // becomes the result.
            val answer = if (favourite) consumerApi.addFavoriteStore(storeId) else consumerApi.removeFavoriteStore(storeId)
            answer.storeIds.toSet()
        }

    // The page reads the cart of the consumer whose JWT it is given, the one the API calls use.
    override suspend fun getCheckoutUrl(): Outcome<String> {
        // Fails when no session is stored. The JWT is URL-encoded because it travels as a query
        // parameter.
        val jwt = sessionStore.get()?.jwt ?: return Outcome.Failure(IllegalStateException("No session to check out with"))
        return Outcome.Success("${BuildConfig.BASE_URL}/checkout?token=${URLEncoder.encode(jwt, "UTF-8")}")
    }
}
