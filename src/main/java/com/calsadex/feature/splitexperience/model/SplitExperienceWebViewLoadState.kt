package com.calsadex.feature.splitexperience.model

/** Where a split-experience page is in loading; [Error] stays until the page is reloaded. */
sealed class SplitExperienceWebViewLoadState {
    data object Idle : SplitExperienceWebViewLoadState()

    data class Loading(val host: String?) : SplitExperienceWebViewLoadState()

    data class Finished(val host: String?) : SplitExperienceWebViewLoadState()

    data class Error(val host: String?, val reason: Reason) : SplitExperienceWebViewLoadState()

    /** Why the page failed, which picks the message the error panel shows. */
    enum class Reason {
        // The page could not be reached (no network, bad host, TLS).
        CONNECTION,

        // The server answered the page with an HTTP error status.
        HTTP,

        // The web view's renderer process died.
        TERMINATED,
    }
}
