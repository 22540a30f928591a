/*
 * Holds a key constant visible only within this file.
 */
package net.dorletia.app.zetacore.events

private const val LOCATION_KEY = "zt_location"
