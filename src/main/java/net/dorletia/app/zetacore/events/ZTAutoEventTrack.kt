/*
 * Contract for automatic lifecycle callbacks and for location reports carrying a foreground flag.
 */
package net.dorletia.app.zetacore.events

interface ZTAutoEventTrack {
    fun appOpenFirstTime()
    fun appActive()
    fun appInactive()
    fun trackLocation(latitude: Double, longitude: Double, isForeground: Boolean)
}
