package com.calsadex.lib.analytic.core.di

import com.calsadex.lib.analytic.core.PageContextProvider
import com.calsadex.lib.analytic.core.PageContextProviderImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** The analytics core shared by all loggers: the page the user is on. */
@Module
@InstallIn(SingletonComponent::class)
abstract class AnalyticModule {

    @Binds
    abstract fun bindPageContextProvider(impl: PageContextProviderImpl): PageContextProvider
}
