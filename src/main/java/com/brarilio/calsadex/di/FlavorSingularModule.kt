/*
 * Binds SingularAnalyticLoggerImpl as the SingularAnalyticLogger under the FlavorSpecific
 * qualifier, so only injection points requesting that qualifier receive this implementation.
 */
package com.brarilio.calsadex.di

import com.brarilio.calsadex.analytics.FlavorSpecific
import com.brarilio.calsadex.analytics.SingularAnalyticLoggerImpl
import com.calsadex.lib.analytic.core.SingularAnalyticLogger
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class FlavorSingularModule {
    @Binds
    @FlavorSpecific
    abstract fun bindSingularAnalyticLogger(
        impl: SingularAnalyticLoggerImpl,
    ): SingularAnalyticLogger
}
