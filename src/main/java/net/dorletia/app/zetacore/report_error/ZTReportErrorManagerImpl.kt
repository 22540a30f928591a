/*
 * Entry point for error reporting. init sets up the scope and use case once, and reportError
 * launches the send in the background without waiting for it.
 */
package net.dorletia.app.zetacore.report_error

import android.content.Context
import kotlinx.coroutines.launch
import net.dorletia.app.zetacore.ZTConfig
import net.dorletia.app.zetacore.common.ZTComponent
import net.dorletia.app.zetacore.report_error.model.MessageDetails

class ZTReportErrorManagerImpl : ZTComponent(), ZTReportErrorManager {

    private val ztReportErrorUseCase: ZTReportErrorCase = ZTReportErrorFactory.provideReportErrorUseCase()

    internal var isInitialized: Boolean = false

    override fun init(ztConfig: ZTConfig, context: Context) {
        // Later init calls are ignored, so the first config and context stay in effect.
        if(!isInitialized) {
            ztComponentScope = ZTReportErrorFactory.provideDispatcher()
            ztReportErrorUseCase.init(ztConfig = ztConfig, context = context)
            isInitialized = true
        }
    }

    /**
     * Reports made before init or while disabled are dropped without notice. ztComponentScope is
     * only assigned in init, so this check must come before the launch.
     */
    override fun reportError(messageDetails: MessageDetails) {
        //Enable when ReportError is Enabled
        if (isInitialized && isEnabled()) {
            ztComponentScope.launch{
                ztReportErrorUseCase.reportError(messageDetails)
            }
        }
    }
}
