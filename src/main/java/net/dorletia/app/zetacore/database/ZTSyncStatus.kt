/*
 * Sync states stored by name in each cache row.
 */
package net.dorletia.app.zetacore.database

enum class ZTSyncStatus {
    CREATED,
    SYNCING,
    SUCCESS,
    FAILED
}
