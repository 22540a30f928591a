/*
 * Wraps an auth key as a JSON request body, sent under the refresh_token field.
 */
package net.dorletia.app.zetacore.auth.model

import net.dorletia.app.zetacore.network.ZTModel

import org.json.JSONObject

data class ZTAuthRequest(
    val authKey : String
) : ZTModel {
    override fun toJson(): JSONObject {
        val body = JSONObject()
        body.put("refresh_token",authKey)
        return body
    }
}
