package com.calsadex.data.network.di

import com.calsadex.lib.common.AppConfigDetailProvider
import com.calsadex.lib.common.DeviceId
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object ExtraHeadersModule {

    /**
     * What the back end needs to know about the caller on every request: which merchant the app
     * orders from, which app version asks and which device. A function, so the integration is read
     * per request rather than fixed when the first client is built.
     */
    @Provides
    @ExtraHeaders
    fun provideExtraHeaders(
        appConfigDetailProvider: AppConfigDetailProvider,
        @DeviceId deviceId: String,
    ): () -> Map<String, String> = {
        val appConfig = appConfigDetailProvider.get()
        mapOf(
            "X-Integration-Id" to appConfig.integrationDetail.id,
            "X-Integration-Type" to appConfig.integrationDetail.integrationType.name,
            "X-App-Version" to appConfig.versionName,
            "X-Device-Id" to deviceId,
            "X-Platform" to "android",
        )
    }
}
