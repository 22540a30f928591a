/*
 * Image component of an in-app message, whose toJson writes its URL under the android-url key.
 */
package net.dorletia.app.zetacore.inappmessage.model

import org.json.JSONObject

data class ZTUIImage(val url: String): ZTUIComponent("image") {

  override fun toJson(): JSONObject {
    val jsonObject = JSONObject()
    jsonObject.put("type", type)
    jsonObject.put("android-url", url)
    return jsonObject
  }
}
