package com.calsadex.data.session

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The session the back end issued, kept in DataStore so it survives restarts: the JWT the
 * interceptors send, the consumer it belongs to, whether it is a signed-in one, and the consumer
 * session id the login page handed over.
 */
@Singleton
class SessionStore @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {

    data class Session(
        val jwt: String,
        val consumerId: String,
        val authenticated: Boolean,
        val sessionId: String,
    )

    suspend fun get(): Session? {
        val preferences = dataStore.data.first()
        val jwt = preferences[JWT] ?: return null
        return Session(
            jwt = jwt,
            consumerId = preferences[CONSUMER_ID].orEmpty(),
            authenticated = preferences[AUTHENTICATED] ?: false,
            sessionId = preferences[SESSION_ID].orEmpty(),
        )
    }

    /** For OkHttp's threads, which may block; never call it on the main thread. */
    fun getBlocking(): Session? = runBlocking { get() }

    suspend fun save(session: Session) {
        dataStore.edit {
            it[JWT] = session.jwt
            it[CONSUMER_ID] = session.consumerId
            it[AUTHENTICATED] = session.authenticated
            it[SESSION_ID] = session.sessionId
        }
    }

    fun saveBlocking(session: Session) = runBlocking { save(session) }

    /**
     * Forgets the session, but only if it is still [jwt] (when given): a request that failed with
     * an old token must not wipe the one another request has just obtained.
     */
    suspend fun clear(jwt: String? = null) {
        dataStore.edit {
            if (jwt == null || it[JWT] == jwt) {
                it.remove(JWT)
                it.remove(CONSUMER_ID)
                it.remove(AUTHENTICATED)
                it.remove(SESSION_ID)
            }
        }
    }

    fun clearBlocking(jwt: String?) = runBlocking { clear(jwt) }

    suspend fun getString(key: String): String? = dataStore.data.first()[stringPreferencesKey(key)]

    suspend fun putString(key: String, value: String?) {
        dataStore.edit {
            if (value == null) it.remove(stringPreferencesKey(key)) else it[stringPreferencesKey(key)] = value
        }
    }

    private companion object {
        val JWT = stringPreferencesKey("jwt")
        val CONSUMER_ID = stringPreferencesKey("consumer_id")
        val AUTHENTICATED = booleanPreferencesKey("authenticated")
        val SESSION_ID = stringPreferencesKey("session_id")
    }
}
