/*
 * Builds the report-error objects: a use case backed by a repository that sends through
 * ZTRestClient, and a coroutine scope for the manager.
 */
package net.dorletia.app.zetacore.report_error

import kotlinx.coroutines.SupervisorJob
import net.dorletia.app.zetacore.common.ZTIOScope
import net.dorletia.app.zetacore.network.ZTRestClient

object ZTReportErrorFactory {

    fun provideReportErrorUseCase(): ZTReportErrorCase =
        ZTReportErrorCaseImpl(provideReportErrorRepository())

    private fun provideReportErrorRepository(): ZTReportErrorRepository =
        ZTReportErrorRepositoryImpl(
            ZTRestClient
        )

    fun provideDispatcher(): ZTIOScope {
        // Each call returns a new scope with its own SupervisorJob.
        return ZTIOScope(SupervisorJob())
    }

}
