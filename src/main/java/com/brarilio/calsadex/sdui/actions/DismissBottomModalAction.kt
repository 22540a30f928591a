package com.brarilio.calsadex.sdui.actions

import com.brarilio.android.sdui.actions.SduiAction

/** Asks the screen to close its SDUI bottom sheet; the page gives it no data. */
data class DismissBottomModalAction(
    override val type: String,
) : SduiAction {

    companion object {
        const val TYPE = "cx.common.dismiss_bottom_modal"
    }
}
