/*
 * Two states, OPT_IN and OPT_OUT. The enum carries no data or behavior beyond its names.
 */
package net.dorletia.app.zetacore.network

enum class ZTOptInStatus {
    OPT_IN, OPT_OUT
}
