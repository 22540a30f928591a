/*
 * Holds latitude and longitude together with a foreground flag.
 */
package net.dorletia.app.zetacore.user.model

data class ZTLocation(
    val latitude: Double,
    val longitude: Double,
    val isForeground: Boolean
)
