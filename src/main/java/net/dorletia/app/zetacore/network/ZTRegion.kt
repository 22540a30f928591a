/*
 * Two regions, US and EU. The enum carries no URLs or other data of its own.
 */
package net.dorletia.app.zetacore.network

enum class ZTRegion {
    US, EU
}
