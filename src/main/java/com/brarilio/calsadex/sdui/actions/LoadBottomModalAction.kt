package com.brarilio.calsadex.sdui.actions

import com.brarilio.android.sdui.actions.SduiAction
import kotlinx.serialization.Serializable

/**
 * Asks the screen to open its SDUI bottom sheet on the page group [LoadBottomModalActionData.groupName],
 * such as "learn_more_sheet". The group comes from a page the screen already holds.
 */
data class LoadBottomModalAction(
    override val type: String,
    val data: LoadBottomModalActionData,
) : SduiAction {

    companion object {
        const val TYPE = "cx.common.load_bottom_modal"
    }
}

@Serializable
data class LoadBottomModalActionData(val groupName: String)
