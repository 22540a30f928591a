package com.calsadex.lib.common

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.time.ZoneOffset
import java.time.ZonedDateTime
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Module
@InstallIn(SingletonComponent::class)
object CommonModule {

    /**
     * The one Json for the network layer and the app. Back-end responses may carry fields the
     * models do not declare, and may leave out nullable ones, so neither fails a parse.
     */
    @Provides
    @Singleton
    fun provideJson(): Json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    /** A clock rather than a time, so each read gives the time of that read. */
    @Provides
    @CurrentLocalDateTime
    fun provideCurrentLocalDateTime(): () -> ZonedDateTime = { ZonedDateTime.now() }

    @Provides
    @CurrentUtcDatTime
    fun provideCurrentUtcDateTime(): () -> ZonedDateTime = { ZonedDateTime.now(ZoneOffset.UTC) }
}
