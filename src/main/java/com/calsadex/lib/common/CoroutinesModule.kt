/*
 * Gives Hilt's app-wide component the CPU-bound dispatcher, so code injects DefaultDispatcher
 * instead of naming Dispatchers.Default itself.
 */
package com.calsadex.lib.common

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
@InstallIn(SingletonComponent::class)
object CoroutinesModule {

    /**
     * Needs no Singleton scope, since Dispatchers.Default is already one shared object.
     */
    @Provides
    @DefaultDispatcher
    fun provideDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default
}
