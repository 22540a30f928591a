/*
 * Parses the server's reply to an error report into lists of processed and unprocessed log
 * entries. fromJson reads both arrays through toLogEntryList. Any JSON problem is logged and
 * turned into a null result instead of being thrown.
 */
package net.dorletia.app.zetacore.report_error.model

import net.dorletia.app.zetacore.logger.ZTLogLevel
import net.dorletia.app.zetacore.logger.ZTLogger
import org.json.JSONException
import org.json.JSONObject

data class ZTReportErrorResponse(
    val processedLogs: List<LogEntry>,
    val unprocessedLogs: List<LogEntry>
) {
    companion object {

        /**
         * Both arrays must be present. For example,
         * {"processed_logs":[{"index":0,"log":"a"}],"unprocessed_logs":[]} gives one processed
         * entry and none unprocessed. A missing key or a malformed entry ends in null.
         */
        fun fromJson(data: String): ZTReportErrorResponse? {
            try {
                val json = JSONObject(data)

                val processedLogsJson = json.getJSONArray("processed_logs")
                val processedLogs = processedLogsJson.toLogEntryList()

                val unprocessedLogsJson = json.getJSONArray("unprocessed_logs")
                val unprocessedLogs = unprocessedLogsJson.toLogEntryList()

                return ZTReportErrorResponse(processedLogs, unprocessedLogs)

            } catch (e: JSONException) {
                ZTLogger.log(
                    level = ZTLogLevel.ERROR,
                    message = "Json format exception: $e"
                )
                return null
            }
        }
    }
}
