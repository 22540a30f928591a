/*
 * Holds one log entry from an error report response, paired with its index.
 */
package net.dorletia.app.zetacore.report_error.model

data class LogEntry(
    val index: Int,
    val log: String
)
