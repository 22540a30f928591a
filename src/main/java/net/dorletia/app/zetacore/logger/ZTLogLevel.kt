/*
 * Severity levels for log; ZTLogger maps each one to a ZTLog call and also reports CRITICAL.
 */
package net.dorletia.app.zetacore.logger

enum class ZTLogLevel {
    DEBUG, INFO, VERBOSE, ERROR, WARNING, CRITICAL
}
