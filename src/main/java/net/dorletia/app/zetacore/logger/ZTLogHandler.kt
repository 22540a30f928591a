/*
 * Sets the logging contract: an on/off flag and one log call whose level, tag, error id and
 * priority default to DEBUG, "ZetaClient", empty and CRITICAL.
 */
package net.dorletia.app.zetacore.logger

import net.dorletia.app.zetacore.constants.ReportErrorPriority

interface ZTLogHandler {
    var isEnabled : Boolean

    fun log(
        level : ZTLogLevel = ZTLogLevel.DEBUG,
        tag : String = "ZetaClient",
        message : String,
        errorId : String="",
        priority: ReportErrorPriority = ReportErrorPriority.CRITICAL
    )
}
