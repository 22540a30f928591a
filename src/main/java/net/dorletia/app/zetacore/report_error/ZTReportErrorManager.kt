package net.dorletia.app.zetacore.report_error

import android.content.Context
import net.dorletia.app.zetacore.ZTConfig
import net.dorletia.app.zetacore.report_error.model.MessageDetails

/**
 * Reports are dropped unless init has run and the component is enabled.
 */
interface ZTReportErrorManager {

    /**
     * Configures the ZetaReportErrorSdk with the necessary context and configuration settings.
     *
     * @param ztConfig The configuration object for ZetaReportErrorSdk.
     * @param context The context of the application.
     */
    fun init(ztConfig: ZTConfig, context: Context)


    /**
     * Triggers the Report Error API; it only runs when initialized and enabled.
     *
     */
    fun reportError(messageDetails: MessageDetails)
}
