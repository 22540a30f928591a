/*
 * Adds the Zeta push SDK integration to the app-wide multibound set of push integrations, so code
 * that injects that set receives this implementation.
 */
package com.calsadex.feature.notifications.zeta.di

import com.calsadex.domain.repositorycontract.PushNotificationsSdkIntegration
import com.calsadex.feature.notifications.zeta.ZetaPushNotificationsSdkIntegration
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet

@Module
@InstallIn(SingletonComponent::class)
internal abstract class ZetaIntegrationModule {
    /**
     * IntoSet adds this binding to the set and does not replace it, so other modules can
     * contribute their own integrations.
     */
    @Binds
    @IntoSet
    abstract fun bindZetaIntegration(
        impl: ZetaPushNotificationsSdkIntegration,
    ): PushNotificationsSdkIntegration
}
