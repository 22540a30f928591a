package com.brarilio.android.lego2.framework.v2.model.domain.base

import com.brarilio.android.sdui.actions.SduiAction

/** An action raised by a page's component, as the renderer hands it to the screen. */
data class MosaicAction(
    val action: SduiAction,
)
