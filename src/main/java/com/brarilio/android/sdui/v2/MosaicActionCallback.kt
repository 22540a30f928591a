package com.brarilio.android.sdui.v2

import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction

/** Receives the actions the components of a rendered page raise. */
fun interface MosaicActionCallback {
    fun onAction(action: MosaicAction)
}
