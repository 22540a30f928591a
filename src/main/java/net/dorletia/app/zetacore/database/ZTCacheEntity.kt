/*
 * Room row for cache_table, holding one queued request payload with its event type, priority, sync
 * state, retry count and timestamps.
 */
package net.dorletia.app.zetacore.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cache_table")
data class ZTCacheEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long?,
    val uid: String,
    val bsin: String,
    val requestData: String,
    val eventType: ZTEventType,
    val priority:ZTPriority,
    val syncStatus: ZTSyncStatus,
    val retryCount: Int,
    val createdDate: Long,
    val lastSyncTime: Long,
    val tag: String?,
)
