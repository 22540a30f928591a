/*
 * Cache row priority; STANDARD is the only level.
 */
package net.dorletia.app.zetacore.database

enum class ZTPriority {
    STANDARD
}
