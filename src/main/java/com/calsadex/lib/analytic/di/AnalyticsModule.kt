/*
 * Binds each logger interface to its internal implementation in the application-wide component, so
 * callers only see the interface while Hilt builds the constructor-injected class with the
 * provided sink and the singleton page provider. The implementations carry no scope annotation, so
 * each injection gets its own instance, each holding only those two shared references.
 */
package com.calsadex.lib.analytic.di

import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ClickAnalyticLoggerImpl
import com.calsadex.lib.analytic.commonlogger.ErrorAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ErrorAnalyticLoggerImpl
import com.calsadex.lib.analytic.commonlogger.IncentiveAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.IncentiveAnalyticLoggerImpl
import com.calsadex.lib.analytic.commonlogger.MakeItAComboAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.MakeItAComboAnalyticLoggerImpl
import com.calsadex.lib.analytic.commonlogger.PageViewAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.PageViewAnalyticLoggerImpl
import com.calsadex.lib.analytic.commonlogger.ViewComponentAnalyticLogger
import com.calsadex.lib.analytic.commonlogger.ViewComponentAnalyticLoggerImpl
import com.calsadex.lib.analytic.mosaic.MosaicAnalyticLogger
import com.calsadex.lib.analytic.mosaic.MosaicAnalyticLoggerImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The loggers the view models inject. */
@Module
@InstallIn(SingletonComponent::class)
internal abstract class AnalyticsModule {

    /**
     * Tap and scroll events, with the string and loosely typed attributes merged and page_url
     * added.
     */
    @Binds
    abstract fun bindClickAnalyticLogger(impl: ClickAnalyticLoggerImpl): ClickAnalyticLogger

    @Binds
    abstract fun bindPageViewAnalyticLogger(impl: PageViewAnalyticLoggerImpl): PageViewAnalyticLogger

    /**
     * Component views, defaulting to the Load view type.
     */
    @Binds
    abstract fun bindViewComponentAnalyticLogger(impl: ViewComponentAnalyticLoggerImpl): ViewComponentAnalyticLogger

    /**
     * Errors described by an ErrorDetail, including failed back-end calls.
     */
    @Binds
    abstract fun bindErrorAnalyticLogger(impl: ErrorAnalyticLoggerImpl): ErrorAnalyticLogger

    /**
     * Incentive banner impressions; page_url is not added here.
     */
    @Binds
    abstract fun bindIncentiveAnalyticLogger(impl: IncentiveAnalyticLoggerImpl): IncentiveAnalyticLogger

    /**
     * Each step of the combo upsell funnel, sent as one action event with a state.
     */
    @Binds
    abstract fun bindMakeItAComboAnalyticLogger(impl: MakeItAComboAnalyticLoggerImpl): MakeItAComboAnalyticLogger

    /**
     * Events defined by server-driven pages, forwarded unchanged as custom events plus page_url.
     */
    @Binds
    abstract fun bindMosaicAnalyticLogger(impl: MosaicAnalyticLoggerImpl): MosaicAnalyticLogger
}
