package com.brarilio.android.mosaic.tracing.core

/** Measures a piece of server-driven UI work (parsing a page, showing it) and reports it. */
interface MosaicTracer {
    /** Runs [block], reports [operation] with [attributes] and how long it took, and returns its result. */
    fun <T> trace(operation: String, attributes: Map<String, String> = emptyMap(), block: () -> T): T
}
