package com.brarilio.android.mosaic.session

import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the [Session] of every server-driven screen that is alive and knows which one is in front.
 * Each screen creates its own session under a unique id and clears it when it goes away.
 */
object SessionManager {

    private val sessions = ConcurrentHashMap<String, Session>()

    /** The session of the screen in front, or null when none was set or it was cleared. */
    @Volatile
    var activeSession: Session? = null
        private set

    /** Returns the session under [sessionId], creating it on first use. */
    fun createSession(sessionId: String): Session = sessions.getOrPut(sessionId) { Session(sessionId) }

    /** Makes [sessionId] the active session; an unknown id leaves no session active. */
    fun setActiveSession(sessionId: String) {
        activeSession = sessions[sessionId]
    }

    fun clearSession(sessionId: String) {
        sessions.remove(sessionId)
        if (activeSession?.id == sessionId) {
            activeSession = null
        }
    }
}
