package com.brarilio.android.sdui.v2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicComponent
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.mosaic.session.Session
import com.brarilio.android.mosaic.tracing.core.MosaicGlobalTracer
import com.brarilio.android.sdui.SduiRegistry
import com.brarilio.android.sdui.compose.MosaicEnvironment
import java.util.Collections
import java.util.IdentityHashMap
import timber.log.Timber

/**
 * Draws the components of server-driven pages for one screen, with the composables the app's
 * catalogs register, and sends the actions they raise to the screen's [MosaicActionCallback].
 * A component that carries actions becomes tappable: a tap dispatches its actions in page order.
 */
class MosaicComposeRenderer private constructor(
    val session: Session,
    private val actionCallback: MosaicActionCallback,
) {

    // Identity, not equality: registerPage runs on every recomposition and must stay cheap.
    private val pages: MutableSet<MosaicPage> = Collections.newSetFromMap(IdentityHashMap())

    private val environment = MosaicEnvironment(session, ::dispatch)

    /** Marks [page] as shown by this renderer; the first registration of a page is traced. */
    fun registerPage(page: MosaicPage) {
        if (pages.add(page)) {
            MosaicGlobalTracer.trace("show_page", mapOf("page_id" to page.id)) {}
        }
    }

    fun unregisterPage(page: MosaicPage) {
        pages.remove(page)
    }

    fun dispatch(action: MosaicAction) {
        actionCallback.onAction(action)
    }

    /** Draws [components] one under the other. */
    @Composable
    fun Render(components: List<MosaicComponent>, modifier: Modifier = Modifier) {
        Column(modifier = modifier) {
            components.forEach { component ->
                key(component.model.id) {
                    Render(component)
                }
            }
        }
    }

    /** Draws one component; a component no catalog draws is left out (and logged once). */
    @Composable
    fun Render(component: MosaicComponent, modifier: Modifier = Modifier) {
        val content = remember(component.model) {
            SduiRegistry.getInstance().composableFor(component.model).also {
                if (it == null) {
                    Timber.w("No SDUI composable for %s (%s)", component.model.contentType, component.model.id)
                }
            }
        } ?: return
        val componentModifier = if (component.actions.isEmpty()) {
            modifier
        } else {
            modifier.clickable { component.actions.forEach(::dispatch) }
        }
        content(environment, componentModifier)
    }

    class Builder(
        private val session: Session,
        private val actionCallbackV2: MosaicActionCallback,
    ) {
        fun build(): MosaicComposeRenderer = MosaicComposeRenderer(session, actionCallbackV2)
    }
}
