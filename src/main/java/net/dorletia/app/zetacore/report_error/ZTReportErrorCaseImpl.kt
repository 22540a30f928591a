/*
 * Sends one error message to the repository as a one-item batch, with device details captured at
 * init attached. Failures are logged rather than thrown, so callers never learn the outcome.
 */
package net.dorletia.app.zetacore.report_error

import android.content.Context
import net.dorletia.app.zetacore.ZTConfig
import net.dorletia.app.zetacore.common.ZTDeviceUtil
import net.dorletia.app.zetacore.common.ZTResult
import net.dorletia.app.zetacore.logger.ZTLogLevel
import net.dorletia.app.zetacore.logger.ZTLogger
import net.dorletia.app.zetacore.report_error.model.MessageDetails
import net.dorletia.app.zetacore.report_error.model.ZTReportErrorBatchRequest
import net.dorletia.app.zetacore.report_error.model.ZTReportErrorRequest
import net.dorletia.app.zetacore.report_error.model.ZTReportErrorResponse

class ZTReportErrorCaseImpl(
    private val ztReportErrorRepository: ZTReportErrorRepository
) : ZTReportErrorCase {

    /**
     * Empty until init runs, so a report made before init sends an empty device map.
     */
    var deviceInfo = HashMap<String, String>()

    override fun init(ztConfig: ZTConfig, context: Context) {
        // Copies the device details into a new map, so later changes to the returned map do not
        // reach reports.
        deviceInfo = HashMap(ZTDeviceUtil.getDeviceDetails(context))
    }

    override suspend fun reportError(messageDetails: MessageDetails) {
        val data: ZTResult<ZTReportErrorResponse> =
            ztReportErrorRepository.reportErrorInBatch(ZTReportErrorBatchRequest(mutableListOf(ZTReportErrorRequest(
                deviceInfo, messageDetails))))

        when (data) {
            is ZTResult.Success -> {
            }
            is ZTResult.Error -> {
                // Only the failure path acts: the exception message is logged and the error goes
                // no further.
                ZTLogger.log(ZTLogLevel.ERROR, message = "ReportError Api is Failing ${data.exception.message}")
            }
        }
    }
}
