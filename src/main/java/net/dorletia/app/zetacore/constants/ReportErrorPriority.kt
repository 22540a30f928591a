/*
 * Error-report priority levels, each paired with a lowercase string value.
 */
package net.dorletia.app.zetacore.constants

enum class ReportErrorPriority(val priority: String) {
    CRITICAL("critical"),
    HIGH("high"),
    MEDIUM("medium"),
    LOW("low")
}
