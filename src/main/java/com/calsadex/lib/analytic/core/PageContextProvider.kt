package com.calsadex.lib.analytic.core

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds the page the user is on, as a web-style path ("/stores", "/store-info"), so events logged
 * by the screen-independent loggers say on which page they happened. The NavHost updates it on
 * every destination change.
 */
interface PageContextProvider {
    /** The last page set through [updatePageUrl], or null before the first one. */
    val pageUrl: String?

    fun updatePageUrl(url: String)
}

@Singleton
class PageContextProviderImpl @Inject constructor() : PageContextProvider {

    // Written from the main thread by navigation and read from any thread by the loggers.
    @Volatile
    override var pageUrl: String? = null
        private set

    override fun updatePageUrl(url: String) {
        pageUrl = url
    }
}

/** Adds the current page to [attributes] under "page_url" when a page is known. */
internal fun PageContextProvider.withPage(attributes: Map<String, String>): Map<String, String> =
    pageUrl?.let { attributes + ("page_url" to it) } ?: attributes
