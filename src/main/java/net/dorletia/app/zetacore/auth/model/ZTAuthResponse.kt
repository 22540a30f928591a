/*
 * Builds a token response from a JSON string, taking the token from the id_token key along with
 * expires_in and token_type. fromJson catches JSONException, so malformed text or a missing or
 * mistyped field is logged as an error and returns null instead of throwing. Callers must
 * therefore handle a null result.
 */
package net.dorletia.app.zetacore.auth.model

import net.dorletia.app.zetacore.logger.ZTLogLevel
import net.dorletia.app.zetacore.logger.ZTLogger

import org.json.JSONException
import org.json.JSONObject

data class ZTAuthResponse(
    val token: String,
    val expiresIn: Long,
    val tokenType: String
) {
    companion object {
        /**
         * Method used to create a ZTAuthResponse from a JSON string
         */
        fun fromJson(data : String) : ZTAuthResponse? {
            return try {
                val json = JSONObject(data)
                val token = json.getString("id_token")
                val expiresIn = json.getLong("expires_in")
                val tokenType = json.getString("token_type")
                ZTAuthResponse(token, expiresIn, tokenType)
            } catch (e: JSONException) {
                ZTLogger.log(ZTLogLevel.ERROR, message = "Json format exception:$e")
                null
            }
        }
    }
}
