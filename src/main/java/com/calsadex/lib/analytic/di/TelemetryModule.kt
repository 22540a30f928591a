/*
 * Supplies the sink that every injected logger sends to.
 */
package com.calsadex.lib.analytic.di

import com.calsadex.lib.analytic.core.AnalyticEventSink
import com.calsadex.lib.analytic.core.LogAnalyticEventSink
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** Where the injected loggers send their events. */
@Module
@InstallIn(SingletonComponent::class)
object TelemetryModule {

    /**
     * The binding has no scope, but it always returns the same object.
     */
    @Provides
    fun provideAnalyticEventSink(): AnalyticEventSink = LogAnalyticEventSink
}
