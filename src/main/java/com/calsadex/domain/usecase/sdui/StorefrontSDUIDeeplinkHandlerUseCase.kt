package com.calsadex.domain.usecase.sdui

import java.net.URI
import java.net.URLDecoder
import javax.inject.Inject

/**
 * Splits a deep link that a server-driven page carries ("store_item?itemId=1&menuId=2", a full
 * storefrontapp:// or https:// URL, or a bare route) into the app route and its query parameters.
 */
class StorefrontSDUIDeeplinkHandlerUseCase @Inject constructor() {

    fun parseNavigationPath(path: String): ParsedNavigationPath {
        val trimmed = path.trim()
        val queryStart = trimmed.indexOf('?')
        val target = if (queryStart >= 0) trimmed.substring(0, queryStart) else trimmed
        val query = if (queryStart >= 0) trimmed.substring(queryStart + 1) else ""
        return ParsedNavigationPath(route = routeOf(target), queryParameters = parseQuery(query))
    }

    /** A URL's path without the leading slash; for a custom scheme the host is part of the route. */
    private fun routeOf(target: String): String {
        val uri = runCatching { URI(target) }.getOrNull()
        val route = when {
            uri == null || uri.scheme == null -> target
            uri.scheme == "http" || uri.scheme == "https" -> uri.path.orEmpty()
            else -> listOfNotNull(uri.host ?: uri.authority, uri.path?.trim('/')?.takeIf { it.isNotEmpty() }).joinToString("/")
        }
        return route.trim('/')
    }

    private fun parseQuery(query: String): Map<String, String> =
        query.split('&')
            .filter { it.isNotEmpty() }
            .associate { pair ->
                val separator = pair.indexOf('=')
                val name = if (separator >= 0) pair.substring(0, separator) else pair
                val value = if (separator >= 0) pair.substring(separator + 1) else ""
                URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }

    data class ParsedNavigationPath(
        val route: String,
        val queryParameters: Map<String, String>,
    )
}
