/*
 * Button component of an in-app message, built with the "button" type, whose toJson writes the
 * type, subtype, text and properties.
 */
package net.dorletia.app.zetacore.inappmessage.model

import org.json.JSONObject

data class ZTUIButton(val subtype: String,
                      val text: String,
                      val properties: HashMap<String, Any>)
  : ZTUIComponent("button") {

  override fun toJson(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put("type", type)
    jsonObject.put("subtype", subtype)
    jsonObject.put("text", text)
    val propertiesJson = JSONObject()
    // Each entry is copied as-is into a nested properties object, so values must be types that
    // JSONObject accepts.
    for ((key, value) in properties) {
      propertiesJson.put(key, value)
    }
    jsonObject.put("properties", propertiesJson)
    return jsonObject
  }
}
