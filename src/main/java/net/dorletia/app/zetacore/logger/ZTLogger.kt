/*
 * Sends log calls to a ZTLog back end and sends CRITICAL messages to an optional error reporter.
 * init sets the back end, the flag and the reporter together, and it must run before any log call
 * made while isEnabled is true, because logger is lateinit. Reporting happens first and does not
 * depend on isEnabled. Console output follows only when the flag is on.
 */
package net.dorletia.app.zetacore.logger

import net.dorletia.app.zetacore.constants.ReportErrorPriority
import net.dorletia.app.zetacore.report_error.ZTReportErrorManager
import net.dorletia.app.zetacore.report_error.model.MessageDetails

object ZTLogger : ZTLogHandler {
    /**
     * Set only by init. Reading it earlier throws UninitializedPropertyAccessException, which log
     * does if isEnabled was set to true without init.
     */
    private lateinit var logger: ZTLog
    private var ztReportError  : ZTReportErrorManager?= null
    /**
     * Public and writable, so output can be switched on or off after init. Defaulting to false
     * keeps log from touching logger before init.
     */
    override var isEnabled : Boolean= false

    /**
     * Do not use directly
     */
    fun init(ztLog: ZTLog, isEnabled : Boolean, ztReportErrorManager: ZTReportErrorManager?) {
        this.logger = ztLog
        this.isEnabled = isEnabled
        // Null means CRITICAL messages are only printed when enabled and are never reported.
        this.ztReportError = ztReportErrorManager
    }

    /**
     * Parameters take their defaults from ZTLogHandler, so log(message = "x") becomes a DEBUG line
     * tagged ZetaClient with nothing reported.
     */
    override fun log(
        level : ZTLogLevel,
        tag: String,
        message: String,
        errorId : String,
        priority: ReportErrorPriority
    ) {
        // CRITICAL messages go to the error reporter even when isEnabled is false. The report is
        // skipped only if no reporter was given to init. The tag is sent as errorCode.
        when (level) {
            ZTLogLevel.CRITICAL -> {
               ztReportError?.reportError(
                    MessageDetails(
                        errorId = errorId,
                        errorCode = tag,
                        errorMessage = message,
                        priority = priority.priority
                    )
                )
            }

            else -> {

            }
        }

        if(isEnabled) {
            when (level) {
                ZTLogLevel.DEBUG -> {
                    logger.d(tag, message)
                }

                ZTLogLevel.INFO -> {
                    logger.i(tag, message)
                }

                ZTLogLevel.WARNING -> {
                    logger.w(tag, message)
                }

                ZTLogLevel.ERROR -> {
                    logger.e(tag, message)
                }

                ZTLogLevel.VERBOSE -> {
                    logger.v(tag, message)
                }

                // CRITICAL is printed through e, the same as ERROR, after being reported above.
                ZTLogLevel.CRITICAL -> {
                    logger.e(tag, message)
                }
            }
        }
    }
}
