package com.calsadex.feature.notifications.zeta.di

import com.calsadex.domain.repositorycontract.PushNotificationsSdkIntegration
import com.calsadex.feature.notifications.zeta.ZetaPushNotificationsSdkIntegration
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoSet

@Module
internal abstract class ZetaIntegrationModule {
    /**
     * Adds this integration to the set of PushNotificationsSdkIntegration bindings, next to any
     * others bound into that set.
     */
    @Binds
    @IntoSet
    abstract fun bindZetaIntegration(
        impl: ZetaPushNotificationsSdkIntegration,
    ): PushNotificationsSdkIntegration
}
