/*
 * Pairs the action type with its decoded data: the registry calls Parser with the page's data
 * object, and SduiJson decodes that object into BasicLoggingActionData.
 */
package com.brarilio.android.sdui.actions.component

import com.brarilio.android.sdui.SduiJson
import com.brarilio.android.sdui.actions.SduiAction
import com.brarilio.android.sdui.actions.SduiActionParser
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** Asks the app to log the analytics event the page names. */
data class BasicLoggingAction(
    override val type: String,
    val data: BasicLoggingActionData,
) : SduiAction {

    internal object Parser : SduiActionParser {
        override fun parse(type: String, data: JsonObject) =
            BasicLoggingAction(type, SduiJson.decodeFromJsonElement(BasicLoggingActionData.serializer(), data))
    }

    companion object {
        const val TYPE = "cx.common.basic_logging"
    }
}

/**
 * eventName is required, so decoding throws when it is absent; missing properties default to an
 * empty map.
 */
@Serializable
data class BasicLoggingActionData(
    val eventName: String,
    val properties: Map<String, String> = emptyMap(),
)
