package com.brarilio.android.sdui.actions.component

import com.brarilio.android.sdui.SduiJson
import com.brarilio.android.sdui.actions.SduiAction
import com.brarilio.android.sdui.actions.SduiActionParser
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** Asks the app to open the in-app location [DeepLinkNavigateActionData.path]. */
data class DeepLinkNavigateAction(
    override val type: String,
    val data: DeepLinkNavigateActionData,
) : SduiAction {

    internal object Parser : SduiActionParser {
        override fun parse(type: String, data: JsonObject) =
            DeepLinkNavigateAction(type, SduiJson.decodeFromJsonElement(DeepLinkNavigateActionData.serializer(), data))
    }

    companion object {
        const val TYPE = "cx.common.deep_link_navigate"
    }
}

/** [path] is an app deep link, with its query parameters, that the app maps onto a screen. */
@Serializable
data class DeepLinkNavigateActionData(val path: String)
