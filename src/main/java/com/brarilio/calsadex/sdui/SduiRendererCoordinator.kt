package com.brarilio.calsadex.sdui

import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction
import com.brarilio.android.mosaic.session.Session
import com.brarilio.android.mosaic.session.SessionManager
import com.brarilio.android.sdui.v2.MosaicActionCallback
import com.brarilio.android.sdui.v2.MosaicComposeRenderer
import java.util.UUID

/**
 * Creates and owns a [SessionManager] session plus a [MosaicComposeRenderer] backed by that session.
 * Actions raised by the renderer are forwarded to [onAction].
 */
class SduiRendererCoordinator(
    private val onAction: (MosaicAction) -> Unit,
    private val tag: String = "SDUI",
) {
    /**
     * Random per instance, so setActive and clear touch only this coordinator's session.
     */
    private val sessionId: String = UUID.randomUUID().toString()
    private val session: Session = SessionManager.createSession(sessionId = sessionId)

    /**
     * Built on first access; the session already exists from construction.
     */
    val renderer: MosaicComposeRenderer by lazy {
        MosaicComposeRenderer.Builder(
            session = session,
            actionCallbackV2 = object : MosaicActionCallback {
                override fun onAction(action: MosaicAction) {
                    // Qualified receiver is required: an unqualified onAction here resolves to
                    // this override and would recurse forever.
                    this@SduiRendererCoordinator.onAction(action)
                }
            },
        ).build()
    }

    /** Makes this coordinator's session the active one. */
    internal fun setActive() {
        SessionManager.setActiveSession(sessionId)
    }

    /** Tears down this coordinator's session. */
    fun clear() {
        SessionManager.clearSession(sessionId)
    }
}
