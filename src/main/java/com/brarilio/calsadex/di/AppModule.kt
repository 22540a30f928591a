/*
 * Hilt module in the singleton component that supplies app-wide services to the dependency graph.
 * Providers marked Singleton are built once per application graph, while the unmarked ones run on
 * every injection. The app config and debug-tool providers defer their work: the config is rebuilt
 * on each get() call, and the test-merchant flag is read through a lazy value on first use. Values
 * built once here, such as the resolved integration type and the brand theme, do not change for
 * the life of that instance.
 */
package com.brarilio.calsadex.di

import android.content.Context
import android.webkit.CookieManager

import androidx.work.WorkManager

import com.brarilio.android.dynamicvalues.DynamicValues
import com.brarilio.android.logging.DDBreadcrumbs
import com.brarilio.android.logging.DDErrorReporter
import com.brarilio.android.logging.DDErrorTracker
import com.brarilio.android.remoteconfig.RemoteConfig
import com.brarilio.android.telemetry.Telemetry
import com.brarilio.calsadex.R
import com.brarilio.calsadex.core.presentation.LocalBrandThemeProvider
import com.brarilio.calsadex.debugtools.DebugToolsDataRepository
import com.calsadex.domain.model.IntegrationDetail
import com.calsadex.domain.model.IntegrationType
import com.calsadex.domain.model.IntegrationTypeResolver
import com.calsadex.feature.notifications.service.NotificationBuilderDataProvider
import com.calsadex.lib.common.AppConfigDetail
import com.calsadex.lib.common.AppConfigDetailProvider
import com.calsadex.lib.common.DebugToolDetailProvider
import com.calsadex.lib.ui.model.BrandThemeDetail

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import debugtools.TestConfigOverrides

import javax.inject.Singleton

import kotlinx.coroutines.runBlocking

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Reporter that is responsible for sending information about error to Logging provider.
     */
    @Provides
    @Singleton
    fun provideDDErrorReporter(): DDErrorReporter {
        return DDErrorTracker.createReporter()
    }

    /**
     * A custom breadcrumb implementation for Logging provides capability to store breadcrumbs used
     * across error handling.
     */
    @Provides
    @Singleton
    fun provideDDBreadcrumbs(): DDBreadcrumbs {
        return DDErrorTracker.createBreadcrumbs()
    }

    @Provides
    @Singleton
    fun provideRemoteConfig() = RemoteConfig()

    @Provides
    @Singleton
    fun provideWorkManager(
        @ApplicationContext context: Context
    ): WorkManager {
        return WorkManager.getInstance(context)
    }

    /**
     * Without Singleton, each injection point receives a new Telemetry instance.
     */
    @Provides
    fun provideTelemetry() = Telemetry()

    /**
     * CookieManager.getInstance returns the process-wide WebView cookie manager, so every
     * injection shares one underlying instance even without Singleton.
     */
    @Provides
    fun provideCookieManager(
    ) = CookieManager.getInstance()

    @Provides
    fun providePendingIntentProvider(): NotificationBuilderDataProvider {
        return PendingIntentDataProvider()
    }

    @Provides
    fun provideIntegrationTypeResolver(): IntegrationTypeResolver = IntegrationTypeResolver()

    /**
     * The returned provider reads only the context, the resolved type and the E2E override. Each
     * get() builds a new AppConfigDetail with the fixed merchant id, version name and version code.
     */
    @Provides
    fun provideAppConfigDetail(
        @ApplicationContext context: Context,
        debugToolsDataRepository: DebugToolsDataRepository,
        integrationTypeResolver: IntegrationTypeResolver
    ): AppConfigDetailProvider {
        // The type is resolved once when the provider is built, and every get() call reuses it.
        val integrationType = integrationTypeResolver.resolve("INTEGRATION_TYPE_BUSINESS")
        // Because the override is read inside get(), an override set after injection still applies
        // to later calls.
        return object : AppConfigDetailProvider {
            // An E2E run's test merchant (MainActivity's test extras) wins over the flavour's.
            override fun get(): AppConfigDetail = TestConfigOverrides.appConfigDetail ?:
                AppConfigDetail(
                    applicationLabel = context.getString(R.string.app_name),
                    versionName = "2.51.1",
                    versionCode = 2027051001,
                    integrationDetail = IntegrationDetail(
                        marketplaceMerchantId = "8159",
                        integrationType = integrationType
                    )
                )
        }
    }

    private fun resolveAppConfigDetail(
        repository: DebugToolsDataRepository,
        type: IntegrationType,
        context: Context
    ): AppConfigDetail {
        val integrationDetail = runBlocking {
            when (val shouldUseTestMerchant = repository.getShouldUseTestMerchant()) {
                true -> {
                    IntegrationDetail(
                        marketplaceMerchantId = "11317368",
                        integrationType = IntegrationType.BUSINESS
                    )
                }
                else -> {
                    IntegrationDetail(
                        marketplaceMerchantId = "8159",
                        integrationType = type
                    )
                }
            }
        }
        return AppConfigDetail(
            applicationLabel = context.getString(R.string.app_name),
            versionName = "2.51.1",
            versionCode = 2027051001,
            integrationDetail = integrationDetail
        )
    }

    @Provides
    fun provideDebugToolDetail(
        debugToolsDataRepository: DebugToolsDataRepository,
    ): DebugToolDetailProvider {
        // The lazy defers the blocking repository read until the flag is first used, then caches
        // the result, so later changes to the stored setting are not seen through this value.
        val testMerchantEnabledLazy = lazy { testMerchantEnabled(debugToolsDataRepository) }
        return DebugToolDetailProviderImpl(
            debugToolsDataRepository = debugToolsDataRepository,
            testMerchantEnabledValueLazy = testMerchantEnabledLazy
        )
    }

    private fun testMerchantEnabled(
        debugToolsDataRepository: DebugToolsDataRepository
    ): Boolean {
        // runBlocking holds the calling thread until the suspend read completes, so the first read
        // of the lazy flag blocks whichever thread triggers it.
        return runBlocking {
            debugToolsDataRepository.getShouldUseTestMerchant()
        }
    }

    @Provides
    @Singleton
    fun provideBrandTheme(
        @ApplicationContext context: Context,
    ): BrandThemeDetail = LocalBrandThemeProvider(context).get()

    @Provides
    @Singleton
    fun provideDynamicValues(
        @ApplicationContext context: Context,
    ) = DynamicValues(context.getSharedPreferences("dynamic_values", Context.MODE_PRIVATE))
}
