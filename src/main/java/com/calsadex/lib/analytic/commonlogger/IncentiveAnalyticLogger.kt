package com.calsadex.lib.analytic.commonlogger

import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.AnalyticLogger
import com.calsadex.lib.analytic.core.toAttributes
import javax.inject.Inject

/** Logs the incentive (reward or promotion) banners shown over the menu and item pages. */
interface IncentiveAnalyticLogger {
    /**
     * [pageContext] names the page showing the banner ("ItemDetail", …); [incentiveStatus] says
     * whether the incentive is only carried by the link ("transient") or already applied
     * ("persistent").
     */
    fun logBannerImpression(
        pageContext: String,
        incentiveId: String,
        incentiveType: String,
        selectedIncentiveTitle: String?,
        incentiveStatus: String,
        alwaysShowBanner: Boolean,
        incentiveDescription: String?,
        expirationTimeMillis: Long?,
    )
}

internal class IncentiveAnalyticLoggerImpl @Inject constructor(
    sink: AnalyticEventSink,
) : AnalyticLogger("Incentive banners", sink), IncentiveAnalyticLogger {

    override fun logBannerImpression(
        pageContext: String,
        incentiveId: String,
        incentiveType: String,
        selectedIncentiveTitle: String?,
        incentiveStatus: String,
        alwaysShowBanner: Boolean,
        incentiveDescription: String?,
        expirationTimeMillis: Long?,
    ) {
        val attributes = mapOf(
            "page_context" to pageContext,
            "incentive_id" to incentiveId,
            "incentive_type" to incentiveType,
            "incentive_title" to selectedIncentiveTitle,
            "incentive_status" to incentiveStatus,
            "always_show_banner" to alwaysShowBanner,
            "incentive_description" to incentiveDescription,
            "expiration_time_millis" to expirationTimeMillis,
        ).toAttributes()
        logViewComponent(componentName = "IncentiveBanner", componentType = "Banner", otherAttributes = attributes)
    }
}
