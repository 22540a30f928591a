package com.calsadex.lib.analytic.mosaic

import com.brarilio.android.mosaic.tracing.core.MosaicTracer
import javax.inject.Inject
import timber.log.Timber

/**
 * Traces server-driven UI work (page parsing, page display) to Timber with its duration, the only
 * tracing outlet the app has.
 */
class TimberMosaicTracer @Inject constructor() : MosaicTracer {

    override fun <T> trace(operation: String, attributes: Map<String, String>, block: () -> T): T {
        val start = System.nanoTime()
        try {
            return block()
        } finally {
            val elapsedMs = (System.nanoTime() - start) / NANOS_PER_MILLI
            Timber.tag(TAG).d("%s took %d ms %s", operation, elapsedMs, attributes)
        }
    }

    private companion object {
        const val TAG = "MosaicTrace"
        const val NANOS_PER_MILLI = 1_000_000L
    }
}
