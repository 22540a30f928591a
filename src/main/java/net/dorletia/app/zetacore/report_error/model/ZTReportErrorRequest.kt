/*
 * Builds the JSON for one error report, joining the message details and the device info map under
 * two separate keys.
 */
package net.dorletia.app.zetacore.report_error.model

import net.dorletia.app.zetacore.network.ZTModel
import org.json.JSONObject

data class ZTReportErrorRequest(
    val deviceInfo: HashMap<String, String>,
    val messageDetails: MessageDetails
) : ZTModel {
    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put("message_details", messageDetails.toJson())
            // Each deviceInfo entry becomes a string field of the nested "device_details" object.
            put("device_details", JSONObject(deviceInfo as Map<*, *>))
        }
    }
}
