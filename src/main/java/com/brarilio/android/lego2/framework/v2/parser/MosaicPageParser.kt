package com.brarilio.android.lego2.framework.v2.parser

import com.brarilio.android.lego2.framework.v2.model.domain.base.LegoComponent
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicAction
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicComponent
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicGroup
import com.brarilio.android.lego2.framework.v2.model.domain.base.MosaicPage
import com.brarilio.android.mosaic.tracing.core.MosaicGlobalTracer
import com.brarilio.android.sdui.Optionality
import com.brarilio.android.sdui.SduiRegistry
import com.brarilio.android.sdui.actions.SduiActionRegistry
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import timber.log.Timber

/** A page, or a required component of it, could not be read. */
class MosaicParseException(message: String, cause: Throwable? = null) : Exception(message, cause)

/**
 * Reads a server-driven page from the JSON the back end sends:
 *
 * ```
 * {"id": "bootstrap", "groups": [
 *   {"name": "main", "components": [COMPONENT, …], "slots": {"top": [COMPONENT, …], …}}
 * ]}
 * COMPONENT = {"id": "promo", "type": "DynamicText", "optional": true, "data": {…},
 *              "actions": [{"type": "cx.common.deep_link_navigate", "data": {"path": "…"}}]}
 * ```
 *
 * Each component's "data" goes through the parser registered for its type
 * ([LegoParserRegistry]), then through the mappers of [SduiRegistry] into its UI model; its
 * actions through [SduiActionRegistry]. "optional" defaults to true. A component that fails
 * (unknown type, bad data) is left out when optional and fails the page when required; an action
 * of an unknown type is left out.
 */
object MosaicPageParser {

    fun parse(json: String): MosaicPage {
        val root = try {
            Json.parseToJsonElement(json).jsonObject
        } catch (e: IllegalArgumentException) {
            throw MosaicParseException("The page is not a JSON object", e)
        }
        return parse(root)
    }

    fun parse(page: JsonObject): MosaicPage {
        val id = page.string("id").orEmpty()
        return MosaicGlobalTracer.trace("parse_page", mapOf("page_id" to id)) {
            MosaicPage(id = id, groups = page.array("groups").map { parseGroup(it.jsonObject) })
        }
    }

    private fun parseGroup(group: JsonObject): MosaicGroup {
        val name = group.string("name") ?: throw MosaicParseException("A group has no name")
        val slots = (group["slots"] as? JsonObject).orEmpty()
        return MosaicGroup(
            name = name,
            components = parseComponents(group.array("components"), name),
            slots = slots.mapValues { (slot, components) -> parseComponents(components.jsonArray, "$name/$slot") },
        )
    }

    private fun parseComponents(components: JsonArray, where: String): List<MosaicComponent> =
        components.mapIndexedNotNull { index, element ->
            val component = element.jsonObject
            // Components without an id still need a stable key for drawing.
            val id = component.string("id") ?: "$where-$index"
            val optionality = if (component.boolean("optional") == false) Optionality.Required else Optionality.Optional
            try {
                parseComponent(component, id, optionality)
            } catch (e: Exception) {
                if (optionality == Optionality.Required) {
                    throw MosaicParseException("Required component $id in $where could not be read", e)
                }
                Timber.w(e, "Optional SDUI component %s in %s left out", id, where)
                null
            }
        }

    private fun parseComponent(component: JsonObject, id: String, optionality: Optionality): MosaicComponent {
        val type = component.string("type") ?: throw MosaicParseException("Component $id has no type")
        val data = (component["data"] as? JsonObject) ?: JsonObject(emptyMap())
        val content = LegoParserRegistry.find(type)?.parse(data) ?: data
        val model = SduiRegistry.getInstance().map(LegoComponent(id, type, optionality, content))
            ?: throw MosaicParseException("No mapper for component type $type")
        return MosaicComponent(model = model, actions = parseActions(component.array("actions")))
    }

    private fun parseActions(actions: JsonArray): List<MosaicAction> = actions.mapNotNull { element ->
        val action = element.jsonObject
        val type = action.string("type")
        val data = (action["data"] as? JsonObject) ?: JsonObject(emptyMap())
        val parsed = type?.let { SduiActionRegistry.parse(it, data) }
        if (parsed == null) {
            Timber.w("SDUI action of unknown type %s left out", type)
        }
        parsed?.let(::MosaicAction)
    }

    private fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

    private fun JsonObject.boolean(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull

    private fun JsonObject.array(key: String): JsonArray = (this[key] as? JsonArray) ?: JsonArray(emptyList())

    private fun JsonObject?.orEmpty(): JsonObject = this ?: JsonObject(emptyMap())
}
