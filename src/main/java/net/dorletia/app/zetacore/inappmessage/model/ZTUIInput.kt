/*
 * Input field component of an in-app message, whose toJson writes the type, subtype and
 * placeholder but leaves out the mutable email value.
 */
package net.dorletia.app.zetacore.inappmessage.model

import org.json.JSONObject

data class ZTUIInput(val subtype: String, val placeholder: String, var email: String? = null) : ZTUIComponent("input") {

  override fun toJson(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put("type", type)
    jsonObject.put("subtype", subtype)
    jsonObject.put("placeholder", placeholder)
    return jsonObject
  }

}
