/*
 * Holds the details of one error report and turns them into the nested JSON object that a report
 * request sends.
 */
package net.dorletia.app.zetacore.report_error.model

import org.json.JSONObject

data class MessageDetails(
    val errorId: String,
    val errorCode: String,
    val errorMessage: String,
    val additionDetails: Map<String, String>? = null,
    val priority: String
) {
    // Convert the MessageDetails object to a JSON object
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("error_id", errorId)
            put("error_code", errorCode)
            put("error_message", errorMessage)
            // When additionDetails is null, putting null removes the key, so "addition_details" is
            // left out rather than sent as an empty object.
            put("addition_details", additionDetails?.let { JSONObject(it) })
            put("priority", priority)
        }
    }
}
