package com.brarilio.calsadex.analytics

import javax.inject.Qualifier

/**
 * Marks the binding a build flavour supplies (its own Singular logger), which the flavour-neutral
 * binding then hands to the rest of the app.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class FlavorSpecific
