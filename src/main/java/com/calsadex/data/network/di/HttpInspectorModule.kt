package com.calsadex.data.network.di

import com.calsadex.data.network.interceptor.HttpInspectorInterceptorProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object HttpInspectorModule {

    /**
     * No traffic inspector in this build: the clients are built without one. A debug build can
     * bind a provider that returns an inspecting interceptor.
     */
    @Provides
    fun provideHttpInspectorInterceptorProvider(): HttpInspectorInterceptorProvider =
        HttpInspectorInterceptorProvider { null }
}
