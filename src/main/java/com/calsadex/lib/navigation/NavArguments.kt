package com.calsadex.lib.navigation

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Encodes a value that the reading screen decodes itself with [urlDecodedFromNavArg]. The route
 * helpers encode it once more for the route, because Navigation decodes query values once.
 */
fun String.urlEncodedForNavArg(): String = URLEncoder.encode(this, Charsets.UTF_8.name())

fun String.urlDecodedFromNavArg(): String = URLDecoder.decode(this, Charsets.UTF_8.name())

/**
 * Encodes a value for one query slot of a route. Spaces become %20 rather than "+", because
 * Navigation decodes query values as URI components and would leave a "+" in place.
 */
internal fun String.encodedForRoute(): String = urlEncodedForNavArg().replace("+", "%20")

/**
 * The pattern a destination is registered under: every argument is a query argument, so the bare
 * route still matches and each argument falls back to its default.
 */
internal fun routePattern(route: String, vararg keys: String): String =
    route + keys.joinToString(separator = "&", prefix = "?") { "$it={$it}" }

/** Fills a route's query slots. A null value is left out, so the argument keeps its default. */
internal fun routeWith(route: String, vararg args: Pair<String, Any?>): String =
    args.filter { it.second != null }
        .joinToString(separator = "&", prefix = "$route?") { (key, value) ->
            "$key=${value.toString().encodedForRoute()}"
        }

internal fun stringArgument(name: String, default: String = ""): NamedNavArgument =
    navArgument(name) {
        type = NavType.StringType
        defaultValue = default
    }

internal fun nullableStringArgument(name: String): NamedNavArgument =
    navArgument(name) {
        type = NavType.StringType
        nullable = true
        defaultValue = null
    }

internal fun booleanArgument(name: String, default: Boolean = false): NamedNavArgument =
    navArgument(name) {
        type = NavType.BoolType
        defaultValue = default
    }
