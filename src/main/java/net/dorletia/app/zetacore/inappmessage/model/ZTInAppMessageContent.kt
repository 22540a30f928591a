/*
 * Maps in-app message content to and from org.json objects. The companion's fromJson reads the
 * scalar fields and parses the component and action arrays. It hands each component object to
 * fromComponentJson, which picks a concrete component class by its "type" value. toJson writes the
 * same keys back. Missing keys and a null input give empty strings, lists and maps rather than
 * errors.
 */
package net.dorletia.app.zetacore.inappmessage.model

import net.dorletia.app.zetacore.network.ZTModel

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Data class that represents the content of an in-app message.
 */
data class ZTInAppMessageContent(
    val expireDate: String,
    val templateId: String,
    val components: List<ZTUIComponent>,
    val actions: List<ZTUiAction> = emptyList(),
    val additionalValues: Map<String, Any> = emptyMap()
) : ZTModel {

    /**
     * The key names here match the ones fromJson reads, and each component and action is
     * serialized through its own toJson.
     */
    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put("expiration_date", expireDate)
            put("template_id", templateId)
            put("template_component", components.map { it.toJson() })
            put("template_actions", actions.map { it.toJson() })
            put("additional_values", JSONObject().apply {
                additionalValues.forEach { (k, v) -> put(k, v) }
            })
        }
    }

    companion object {
        /**
         * Deserializes a JSONObject to a ZTInAppMessageContent object.
         *
         * @param jsonObject The JSONObject to be deserialized.
         * @return A ZTInAppMessageContent object.
         * @throws JSONException If the JSONObject is not well-formed or if there is no value for a key.
         */
        @Throws(JSONException::class)
        fun fromJson(jsonObject: JSONObject?): ZTInAppMessageContent {
            // A null jsonObject falls through the safe calls to empty strings, so fromJson(null)
            // returns content with blank ids and empty collections.
            val expirationDate = jsonObject?.optString("expiration_date", "") ?: ""
            val templateId = jsonObject?.optString("template_id", "") ?: ""

            val components = mutableListOf<ZTUIComponent>()
            // optString gives the array's text whether the value is a JSON array or a string
            // holding one, so both forms reach the JSONArray parser; text that is not an array
            // makes that constructor throw JSONException.
            val componentsJson = jsonObject?.optString("template_component", "")
            if (!componentsJson.isNullOrEmpty()) {
                val jsonArray = JSONArray(componentsJson)
                for (i in 0 until jsonArray.length()) {
                    // Entries that are not objects come back as null and are skipped, so an array
                    // holding one object and one number yields a single component.
                    val componentJson = jsonArray.optJSONObject(i)
                    componentJson?.let {
                        components.add(fromComponentJson(it))
                    }
                }
            }

            val actionsJson = jsonObject?.optString("template_actions", "")
            val actions = mutableListOf<ZTUiAction>()
            if (!actionsJson.isNullOrEmpty()) {
                val jsonArray = JSONArray(actionsJson)
                for (i in 0 until jsonArray.length()) {
                    val actionJson = jsonArray.optJSONObject(i)
                    actionJson?.let {
                        val type = it.optString("type", "")
                        // Only the android-onclick and android-url keys are read, and absent keys
                        // become empty strings.
                        val onClick = it.optString("android-onclick", "")
                        val url = it.optString("android-url", "")
                        actions.add(ZTUiAction(type, onClick, url))
                    }
                }
            }

            val additionalValues = mutableMapOf<String, Any>()
            // Values are copied as org.json returns them, so nested objects stay JSONObject or
            // JSONArray instances.
            val additionalValuesJson = jsonObject?.optJSONObject("additional_values")
            additionalValuesJson?.let {
                for (key in it.keys()) {
                    additionalValues[key] = it[key]
                }
            }

            return ZTInAppMessageContent(expirationDate, templateId, components, actions, additionalValues)
        }

        fun fromComponentJson(jsonComponentJSONObject: JSONObject): ZTUIComponent {
            val type = jsonComponentJSONObject.optString("type", "")

            // Label, image, input and button each get a dedicated class; any other type value,
            // including an empty or missing one, falls through to ZTGenericComponent.
            if (type == "label") {
                val subtype = jsonComponentJSONObject.optString("subtype", "")
                val text = jsonComponentJSONObject.optString("text", "")
                return ZTUILabel(subtype, text)
            } else if (type == "image") {
                val subtype = jsonComponentJSONObject.optString("subtype", "")
                val url = jsonComponentJSONObject.optString("android-url", "")
                return ZTUIImage(url)
            } else if (type == "input") {
                val subtype = jsonComponentJSONObject.optString("subtype", "")
                val placeHolder = jsonComponentJSONObject.optString("placeholder", "")
                return ZTUIInput(subtype, placeHolder)
            } else if (type == "button") {
                val subtype = jsonComponentJSONObject.optString("subtype", "")
                val text = jsonComponentJSONObject.optString("text", "")
                val propertiesJson = jsonComponentJSONObject.optJSONObject("properties")
                val properties = HashMap<String, Any>()
                propertiesJson?.let {
                    for (key in it.keys()) {
                        properties[key] = it[key]
                    }
                }
                return ZTUIButton(subtype, text, properties)
            } else {
                // The generic fallback keeps every key of the object, including the type key
                // itself.
                val additionalValues = HashMap<String, Any>()
                for (key in jsonComponentJSONObject.keys()) {
                    additionalValues[key] = jsonComponentJSONObject[key]
                }
                return ZTGenericComponent(type, additionalValues)
            }
        }
    }
}
