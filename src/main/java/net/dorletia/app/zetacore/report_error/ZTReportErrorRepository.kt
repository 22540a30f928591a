/*
 * Contract for sending a batch of error reports and returning either a parsed response or an error
 * as a ZTResult.
 */
package net.dorletia.app.zetacore.report_error

import net.dorletia.app.zetacore.common.ZTResult
import net.dorletia.app.zetacore.report_error.model.ZTReportErrorBatchRequest
import net.dorletia.app.zetacore.report_error.model.ZTReportErrorResponse

interface ZTReportErrorRepository {
    suspend fun reportErrorInBatch(ztReportErrorBatchRequest: ZTReportErrorBatchRequest): ZTResult<ZTReportErrorResponse>
}
