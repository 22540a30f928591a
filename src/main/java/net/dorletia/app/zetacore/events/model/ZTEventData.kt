/*
 * Models one tracked event and converts it to its JSON payload, with helpers that inspect or fill
 * the subscriber's anon_id in raw JSON text.
 */
package net.dorletia.app.zetacore.events.model

import net.dorletia.app.zetacore.common.ZTDeviceUtil
import net.dorletia.app.zetacore.network.ZTModel
import org.json.JSONObject

data class ZTEventData(
    val bsin: String,
    val event: String,
    val properties: Map<String, Any>,
    val deviceDetails: Map<String, String>,
    val timestamp: Long
): ZTModel {
    override fun toJson(): JSONObject {
        val result = JSONObject()
        val subscriber = JSONObject()
        subscriber.put("anon_id", bsin)
        result.put("subscriber", subscriber)
        result.put("event", event)
        result.put("timestamp", ZTDeviceUtil.formatDateToIso(timestamp))
        // Device details go under zt_device_data, replacing any property of that name.
        val props = JSONObject(properties)
        props.put("zt_device_data", JSONObject(deviceDetails))
        result.put("properties", props)
        return result
    }

    companion object {
        /**
         * True only when a subscriber object exists with a non-empty anon_id; invalid JSON or a
         * non-object subscriber throws JSONException.
         */
        fun isBsinAvailable(jsonData: String): Boolean {
            val jsonObj = JSONObject(jsonData)
            if(jsonObj.has("subscriber")) {
                val subscriberData = jsonObj.getJSONObject("subscriber")
                return subscriberData.has("anon_id") && subscriberData.getString("anon_id").isNotEmpty()
            }
            return false
        }

        /**
         * Fills anon_id only when it is missing or empty and a subscriber exists, e.g.
         * {"subscriber":{"anon_id":""}} with bsin b1 gets anon_id b1, while {"event":"x"} is
         * returned unchanged.
         */
        fun fillTheBsin(jsonData: String, bsin: String): JSONObject {
            val jsonObj = JSONObject(jsonData)
            if(!isBsinAvailable(jsonData)) {
                if(jsonObj.has("subscriber")) {
                    val subscriberData = jsonObj.getJSONObject("subscriber")
                    val subscriberData1 = subscriberData.put("anon_id", bsin)
                    jsonObj.put("subscriber", subscriberData1)
                }
            }
            return jsonObj
        }
    }
}
