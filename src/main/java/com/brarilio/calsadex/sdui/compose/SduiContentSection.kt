package com.brarilio.calsadex.sdui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicComponent
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.sdui.v2.MosaicComposeRenderer

/**
 * Draws [components] of [page] one under the other inside a screen, with the screen's renderer.
 * Nothing is drawn until both the page and the renderer are there.
 */
@Composable
fun SduiContentSection(
    page: MosaicPage?,
    components: List<MosaicComponent>,
    renderer: MosaicComposeRenderer?,
    modifier: Modifier = Modifier,
) {
    if (page == null || renderer == null) return
    // The renderer traces a page the first time it is registered; leaving composition, or a new
    // page or renderer, unregisters the old page.
    renderer.registerPage(page)
    DisposableEffect(page, renderer) {
        onDispose {
            renderer.unregisterPage(page)
        }
    }
    renderer.Render(components, modifier)
}
