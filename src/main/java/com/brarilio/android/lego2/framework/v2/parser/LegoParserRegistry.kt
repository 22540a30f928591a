package com.brarilio.android.lego2.framework.v2.parser

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonObject

/** Reads the "data" object of one component type into that type's content. */
fun interface LegoComponentParser {
    fun parse(data: JsonObject): Any
}

/** The component parsers the app registers at start, one per component type. */
object LegoParserRegistry {

    private val parsers = ConcurrentHashMap<String, LegoComponentParser>()

    /** Registering a type again replaces its parser. */
    fun register(type: String, parser: LegoComponentParser) {
        parsers[type] = parser
    }

    fun find(type: String): LegoComponentParser? = parsers[type]
}
