/*
 * Logs the account tab's page views through the shared AnalyticLogger, giving each one fixed
 * screen name plus whatever attributes the caller passes.
 */
package com.brarilio.calsadex.features.account.analytic

import com.calsadex.lib.analytic.core.AnalyticLogger
import javax.inject.Inject

class AccountAnalyticLogger @Inject constructor() : AnalyticLogger(
    description = "Analytics logger for the account tab: page views with what the tab showed.",
) {
    fun viewPage(attributes: Map<String, String>) {
        logPageView(SCREEN_NAME, attributes)
    }

    private companion object {
        const val SCREEN_NAME = "account_tab"
    }
}
