package com.brarilio.android.sdui.compose

import androidx.compose.runtime.Stable
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction
import com.brarilio.android.mosaic.session.Session

/**
 * What a component's composable may use beyond its model: the screen's [session] and [dispatch] to
 * hand an action to the screen (the renderer already dispatches a component's tap actions).
 */
@Stable
class MosaicEnvironment(
    val session: Session,
    private val onAction: (MosaicAction) -> Unit,
) {
    fun dispatch(action: MosaicAction) {
        onAction(action)
    }
}
