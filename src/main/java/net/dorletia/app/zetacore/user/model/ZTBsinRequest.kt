/*
 * Serializes a request whose subscriber object carries the bsin, an optional uid and a one-entry
 * unique_client_ids array naming the app instance id. That id is repeated at the top level of the
 * request.
 */
package net.dorletia.app.zetacore.user.model

import net.dorletia.app.zetacore.network.ZTModel
import org.json.JSONArray
import org.json.JSONObject

data class ZTBsinRequest(val userId: String? = null, val bsin: String = "", val appInstanceId: String): ZTModel {
    override fun toJson(): JSONObject {
        val json = JSONObject()
        val subscriber = JSONObject()
        val uniqueClientIds = JSONArray()

        subscriber.put("bsin", bsin)
        // When userId is null, the uid key is left out entirely rather than written as null.
        userId?.let {
            subscriber.put("uid", it)
        }

        val uniqueClientId = JSONObject()
        uniqueClientId.put("name", "app_instance_id")
        uniqueClientId.put("value", appInstanceId)
        uniqueClientIds.put(0, uniqueClientId)
        subscriber.put("unique_client_ids", uniqueClientIds)

        json.put("subscriber", subscriber)
        json.put("app_instance_id", appInstanceId)

        return json
    }
}
