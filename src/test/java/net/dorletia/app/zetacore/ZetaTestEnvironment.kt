package net.dorletia.app.zetacore

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.provider.FirebaseInitProvider
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlin.concurrent.thread
import net.dorletia.app.zetacore.network.ZTRegion
import net.dorletia.app.zetacore.network.ZTRequestManager
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.zeta.ZetaStubServer

/**
 * What every SDK test needs: the stand-in server on the SDK's port, a WorkManager whose queued
 * work can be released by the test, and the SDK initialised as the app initialises it.
 */
internal class ZetaTestEnvironment {

    val context: Application = ApplicationProvider.getApplicationContext()
    lateinit var server: ZetaStubServer

    fun start() {
        // Android runs the manifest's content providers when the process starts; Robolectric does
        // not. These two set up the process lifecycle (androidx.startup), which drives the SDK's
        // app-state observer, and the default FirebaseApp, from which the SDK asks the push token.
        listOf(InitializationProvider::class.java, FirebaseInitProvider::class.java).forEach { provider ->
            val info = context.packageManager.getProviderInfo(ComponentName(context, provider), 0)
            Robolectric.setupContentProvider(provider, info.authority)
        }
        server = ZetaStubServer.start(ZetaStubServer.DEFAULT_PORT)
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build(),
        )
    }

    fun stop() {
        server.stop()
    }

    fun initializeSdk(optIn: Boolean = true) {
        ZetaClient.initialize(
            context,
            ZTConfig(clientSecret = SECRET, clientSiteId = SITE_ID, optIn = optIn, region = ZTRegion.US),
        )
    }

    /**
     * The SDK's two sync works wait for a connection and a delay; this releases the ones queued.
     * It runs on its own thread, because released work runs on the releasing thread and Room
     * refuses queries on the main thread.
     */
    fun releaseSyncWork() {
        val workManager = WorkManager.getInstance(context)
        val driver = WorkManagerTestInitHelper.getTestDriver(context) ?: return
        thread {
            listOf(ZTRequestManager.SYNC_EVENT_WORK, ZTRequestManager.SYNC_USER_PROPERTY_WORK).forEach { name ->
                workManager.getWorkInfosForUniqueWork(name).get()
                    .filter { it.state == WorkInfo.State.ENQUEUED }
                    .forEach {
                        driver.setAllConstraintsMet(it.id)
                        driver.setInitialDelayMet(it.id)
                    }
            }
        }.join()
    }

    /** Whether a run of the named unique work has finished successfully. */
    fun workSucceeded(uniqueWorkName: String): Boolean =
        WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueWorkName).get()
            .any { it.state == WorkInfo.State.SUCCEEDED }

    /**
     * Runs the main looper and the queued work until [probe] gives a value other than null or
     * false, since the SDK works on its own threads.
     */
    fun <T : Any> await(timeoutMillis: Long = 20_000, probe: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            releaseSyncWork()
            val value = probe()
            if (value != null && value != false) return value
            Thread.sleep(50)
        }
        // What the server saw is the first thing to read when a condition is not met.
        val seen = server.exchanges().joinToString("\n") { "${it.status()} ${it.path()} ${it.body()} -> ${it.response()}" }
        fail("condition not met within $timeoutMillis ms; the server received:\n$seen")
        throw AssertionError()
    }

    companion object {
        const val SITE_ID = "site-1"
        const val SECRET = "stub-client-secret"
        const val IDENTIFY_PATH = "/ver2/$SITE_ID/subscribers/mobile_identify"
    }
}

/** The object at a dotted path of names ("subscriber.contacts" style), or null. */
internal fun JsonObject.path(path: String): JsonElement? =
    path.split('.').fold(this as JsonElement?) { element, name ->
        element?.takeIf { it.isJsonObject }?.asJsonObject?.get(name)
    }

/** The string at a dotted path, or null. */
internal fun JsonObject.string(path: String): String? =
    path(path)?.takeIf { it.isJsonPrimitive }?.asString
