/*
 * Declares the error-reporting use case, which is set up once through init and then reports single
 * messages.
 */
package net.dorletia.app.zetacore.report_error

import android.content.Context
import net.dorletia.app.zetacore.ZTConfig
import net.dorletia.app.zetacore.report_error.model.MessageDetails

interface ZTReportErrorCase {

    fun init(ztConfig: ZTConfig, context: Context)
    suspend fun reportError(messageDetails: MessageDetails)
}
