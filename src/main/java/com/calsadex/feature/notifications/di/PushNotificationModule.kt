package com.calsadex.feature.notifications.di

import com.calsadex.domain.repositorycontract.PushNotificationsSdkIntegration
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.Multibinds

@Module
@InstallIn(SingletonComponent::class)
abstract class PushNotificationModule {

    /**
     * Declares the set of integrations, so that the service and the initializer can be injected
     * with it even in a build where no integration binds itself into it.
     */
    @Multibinds
    abstract fun pushNotificationsSdkIntegrations(): Set<PushNotificationsSdkIntegration>
}
