package com.brarilio.android.mosaic.tracing.core

/**
 * The tracer the SDUI library reports to. The application installs it at start; until then work
 * runs untraced, so parsing in tests or before start-up still works.
 */
object MosaicGlobalTracer {

    @Volatile
    private var tracer: MosaicTracer? = null

    fun initialize(tracer: MosaicTracer) {
        this.tracer = tracer
    }

    /** Traces [block] with the app's [MosaicTracingContext] added to [attributes]. */
    fun <T> trace(operation: String, attributes: Map<String, String> = emptyMap(), block: () -> T): T {
        val current = tracer ?: return block()
        return current.trace(operation, MosaicTracingContext.attributes + attributes, block)
    }
}
