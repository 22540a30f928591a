package com.brarilio.android.mosaic.tracing.core

/** Identifies the app in every trace, so traces from different apps and releases can be told apart. */
object MosaicTracingContext {

    /** "app_id" and "app_version" once [initialize] ran; empty before. */
    @Volatile
    var attributes: Map<String, String> = emptyMap()
        private set

    fun initialize(appId: String, version: String) {
        attributes = mapOf("app_id" to appId, "app_version" to version)
    }
}
