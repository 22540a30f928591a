/*
 * Parses a response body into bsin and uid, taking bsin from the "id" key. Malformed JSON or a
 * missing key is logged at error level and yields null instead of throwing.
 */
package net.dorletia.app.zetacore.user.model

import net.dorletia.app.zetacore.logger.ZTLogLevel
import net.dorletia.app.zetacore.logger.ZTLogger
import org.json.JSONException
import org.json.JSONObject

data class ZTBsinResponse(val bsin: String, val uid: String) {
    companion object {
        fun fromJson(json: String): ZTBsinResponse? {
            return try {
                val jsonObject = JSONObject(json)
                val bsin = jsonObject.getString("id")
                val uid = jsonObject.getString("uid")
                ZTBsinResponse(bsin, uid)
            } catch (e: JSONException) {
                ZTLogger.log(ZTLogLevel.ERROR, message = "ZTBsinResponse->Json format exception:$e, json:$json")
                null
            }
        }
    }
}
