/*
 * Wires app-wide services once per process. attachBaseContext starts FullStory first. Then
 * onCreate runs Hilt injection through super.onCreate, plants the release logging tree, starts
 * tracing, registers the server-driven UI actions, parsers and component mappers, queues a remote
 * config refresh and sets up push notifications, in that order. The class also gives WorkManager a
 * configuration built on the Hilt worker factory and gives Coil its image loader.
 */
package com.brarilio.calsadex

import android.app.Application
import android.content.Context
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.BackoffPolicy
import androidx.work.Configuration
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.brarilio.android.mosaic.tracing.core.MosaicGlobalTracer
import com.brarilio.android.mosaic.tracing.core.MosaicTracer
import com.brarilio.android.mosaic.tracing.core.MosaicTracingContext
import com.brarilio.android.sdui.SduiRegistry
import com.brarilio.android.sdui.SduiUiModel
import com.brarilio.calsadex.di.InitializerEntryPoint
import com.brarilio.calsadex.sdui.actions.StorefrontSduiActionRegistry
import com.brarilio.calsadex.sdui.catalog.StorefrontComposeComponentCatalog
import com.brarilio.calsadex.sdui.catalog.StorefrontLegoComponentMapper
import com.brarilio.calsadex.sdui.catalog.StorefrontLegoParserProvider
import com.brarilio.calsadex.worker.RemoteConfigRefreshWorker
import com.fullstory.FS
import com.calsadex.feature.notifications.provider.PushNotificationInitializer
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.HiltAndroidApp
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

// Hilt's long form: without its Gradle plugin the generated base class is named here.
@HiltAndroidApp(Application::class)
class StorefrontApplication : Hilt_StorefrontApplication(), Configuration.Provider, ImageLoaderFactory {

    @Inject
    lateinit var mosaicTracer: MosaicTracer

    @Inject
    lateinit var pushNotificationInitializer: PushNotificationInitializer

    @Inject
    lateinit var sduiActionRegistry: StorefrontSduiActionRegistry

    @Inject
    lateinit var storefrontLegoParserProvider: StorefrontLegoParserProvider

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    @Inject
    lateinit var workManager: WorkManager

    override fun onCreate() {
        // The generated Hilt base injects the lateinit fields during this call, and reading any of
        // them earlier throws UninitializedPropertyAccessException.
        super.onCreate()
        // The tree comes from an entry point rather than a field. It is planted before the
        // remaining steps so that their logs already reach the reporting services.
        Timber.plant(EntryPointAccessors.fromApplication(this, InitializerEntryPoint::class.java).releaseTree())
        initMosaicTracing()
        sduiActionRegistry.register()
        storefrontLegoParserProvider.register()
        // Both registrations target the same SduiUiModel class on the shared registry singleton.
        SduiRegistry.getInstance().register(StorefrontLegoComponentMapper(), SduiUiModel::class)
        SduiRegistry.getInstance().register(StorefrontComposeComponentCatalog(), SduiUiModel::class)
        refreshRemoteConfig()
        initPushNotifications()
    }

    private fun initMosaicTracing() {
        MosaicGlobalTracer.initialize(mosaicTracer)
        MosaicTracingContext.initialize("com.example.orderingapp", "2.51.1")
    }

    private fun initPushNotifications() {
        pushNotificationInitializer.initialize()
    }

    /**
     * The fixed unique name with REPLACE keeps at most one refresh queued. Each launch cancels any
     * pending or running refresh of that name and enqueues a new one.
     */
    private fun refreshRemoteConfig() {
        OneTimeWorkRequestBuilder<RemoteConfigRefreshWorker>()
            .setBackoffCriteria(BackoffPolicy.LINEAR, 500L, TimeUnit.MILLISECONDS)
            .build().let {
                workManager.enqueueUniqueWork(
                    "RemoteConfigRefresh",
                    ExistingWorkPolicy.REPLACE,
                    it
                )
            }
    }

    /**
     * WorkManager creates workers through this factory, which lets workers receive dependencies
     * provided by Hilt.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    /**
     * Coil builds its app-wide loader from this, using default settings.
     */
    override fun newImageLoader(): ImageLoader {
        return ImageLoader(this).newBuilder()
            .build()
    }

    /**
     * FullStory is set up here, before the base context is attached and before onCreate, so it is
     * ready by the time the release tree starts calling FS.log.
     */
    override fun attachBaseContext(base: Context?) {
        FS.init(this, base)
        super.attachBaseContext(base)
    }
}
