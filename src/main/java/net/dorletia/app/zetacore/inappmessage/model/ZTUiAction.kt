/*
 * Holds an in-app message action and writes its type, click handler and URL to JSON under the keys
 * type, android-onclick and android-url.
 */
package net.dorletia.app.zetacore.inappmessage.model

import net.dorletia.app.zetacore.network.ZTModel

import org.json.JSONObject

data class ZTUiAction(
    val type: String?,
    val androidOnClick: String?,
    val androidUrl: String?
):ZTModel{
    override fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("type",type)
        // A null field leaves its key out of the result, because JSONObject.put with a null value
        // removes the mapping.
        json.put("android-onclick", androidOnClick)
        json.put("android-url", androidUrl)
        return json
    }

}
