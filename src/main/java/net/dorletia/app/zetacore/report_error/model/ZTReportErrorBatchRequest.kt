/*
 * Wraps several single error reports into one request body. The body holds each report's JSON in
 * an "error_logs" array, in list order.
 */
package net.dorletia.app.zetacore.report_error.model

import net.dorletia.app.zetacore.network.ZTModel
import org.json.JSONArray
import org.json.JSONObject

data class ZTReportErrorBatchRequest(
    val errorLogs: List<ZTReportErrorRequest>
) : ZTModel {
    override fun toJson(): JSONObject {
        return JSONObject().apply {
            val jsonArray = JSONArray()
            // An empty errorLogs list still produces the key, as "error_logs": [].
            errorLogs.forEach { errorLog ->
                jsonArray.put(errorLog.toJson())
            }
            put("error_logs", jsonArray)
        }
    }
}
