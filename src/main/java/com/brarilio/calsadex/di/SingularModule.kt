package com.brarilio.calsadex.di

import com.brarilio.calsadex.analytics.FlavorSpecific
import com.calsadex.lib.analytic.core.SingularAnalyticLogger
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** Hands the flavour's Singular logger to everything that injects a plain [SingularAnalyticLogger]. */
@Module
@InstallIn(SingletonComponent::class)
abstract class SingularModule {

    @Binds
    abstract fun bindSingularAnalyticLogger(
        @FlavorSpecific impl: SingularAnalyticLogger,
    ): SingularAnalyticLogger
}
