package com.brarilio.android.sdui.actions

import com.brarilio.android.sdui.actions.component.BasicLoggingAction
import com.brarilio.android.sdui.actions.component.DeepLinkNavigateAction
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonObject

/** Builds an action of one type from the "data" object the page gives it. */
fun interface SduiActionParser {
    fun parse(type: String, data: JsonObject): SduiAction
}

/**
 * The action types a page may use and how each is parsed. The library's own actions (deep link,
 * logging) are known from the start; the app registers its own (bottom modals, redeeming) at start.
 */
object SduiActionRegistry {

    private val parsers = ConcurrentHashMap<String, SduiActionParser>()

    init {
        register(DeepLinkNavigateAction.TYPE, DeepLinkNavigateAction.Parser)
        register(BasicLoggingAction.TYPE, BasicLoggingAction.Parser)
    }

    /** Registering a type again replaces its parser. */
    fun register(type: String, parser: SduiActionParser) {
        parsers[type] = parser
    }

    /** The parsed action, or null when no parser knows [type]. */
    fun parse(type: String, data: JsonObject): SduiAction? = parsers[type]?.parse(type, data)
}
