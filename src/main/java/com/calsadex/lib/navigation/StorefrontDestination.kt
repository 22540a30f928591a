package com.calsadex.lib.navigation

/** A place in the NavHost, named by the route it is registered under or reached with. */
interface StorefrontDestination {
    val route: String
}
