/*
 * Text label component of an in-app message, which toJson serializes into a JSONObject holding its
 * type, subtype and text.
 */
package net.dorletia.app.zetacore.inappmessage.model

import org.json.JSONObject

data class ZTUILabel(val subtype: String,
                     val text: String): ZTUIComponent("label") {

  override fun toJson(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put("type", type)
    jsonObject.put("subtype", subtype)
    jsonObject.put("text", text)
    return jsonObject
  }
}
