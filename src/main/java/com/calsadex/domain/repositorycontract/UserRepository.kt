package com.calsadex.domain.repositorycontract

import com.brarilio.android.core.Outcome
import com.calsadex.domain.model.FulfillmentType
import com.calsadex.domain.model.SessionId
import com.calsadex.domain.model.UserDomain
import com.calsadex.domain.model.address.AddressDomain

/**
 * The consumer and their session. Every app user has a consumer on the back end: a guest one until
 * they sign in, so [getUser] always has someone to return.
 */
interface UserRepository {

    /** Served from memory after the first success unless [forceNetwork] asks for a new copy. */
    suspend fun getUser(forceNetwork: Boolean = false): Outcome<UserDomain>

    /** Changes only the fields given; null leaves a field as it is. */
    suspend fun updateUser(
        preferredStoreId: String? = null,
        fulfillmentType: FulfillmentType? = null,
        hasVisitedSignUpScreen: Boolean? = null,
        hasSetLocationPermissions: Boolean? = null,
    ): Outcome<UserDomain>

    /** Drops the cached user, so the next [getUser] asks the back end. */
    fun invalidateUser()

    /** True when a signed-in session (not a guest one) is saved. */
    suspend fun isAuthenticated(): Outcome<Boolean>

    /** The consumer session id the login page handed over; empty when nobody is signed in. */
    suspend fun getSavedSessionId(): Outcome<SessionId>

    /** Trades the session id the login page handed over for a signed-in JWT and keeps both. */
    suspend fun signIn(sessionId: String): Outcome<UserDomain>

    /** Ends the session on the back end and forgets it here; the app continues as a guest. */
    suspend fun signOut(): Outcome<Unit>

    /** Deletes the account on the back end; the saved session is forgotten with it. */
    suspend fun deleteAccount(): Outcome<Unit>

    suspend fun getSavedAddresses(): Outcome<List<AddressDomain>>

    suspend fun saveAddress(address: AddressDomain): Outcome<AddressDomain>

    /** The ids of the stores the consumer has marked as favourites. */
    suspend fun getFavouriteStoreIds(): Outcome<Set<String>>

    /** Marks [storeId] as a favourite, or no longer; the answer is the favourites the back end now keeps. */
    suspend fun setFavouriteStore(storeId: String, favourite: Boolean): Outcome<Set<String>>

    /** The checkout web page for this consumer's cart; it takes payment and places the order. */
    suspend fun getCheckoutUrl(): Outcome<String>
}
