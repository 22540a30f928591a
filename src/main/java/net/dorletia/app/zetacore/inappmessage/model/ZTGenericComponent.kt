package net.dorletia.app.zetacore.inappmessage.model

import org.json.JSONObject

/**
 * Represents a generic UI component with arbitrary data.
 *
 * The `type` is kept as a plain String, so components of any type can be
 * stored and serialized again together with their attributes.
 *
 * @property type The component type.
 * @property data The specific attributes and values of the component.
 */
data class ZTGenericComponent (
    override val type: String,
    val data: HashMap<String, Any>,
): ZTUIComponent(type) {

    /**
     * Serializes this component into a JSON object.
     *
     * This method maps all entries in the `data` hash map into a JSONObject
     * along with the `type`.
     *
     * @return JSONObject The resulting JSON object representation.
     */
    override fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("type", type)
        // Entries are written after "type", so a "type" key in data replaces the component's own
        // type in the output.
        data.forEach{
            json.put(it.key, it.value)
        }
        return json
    }
}
