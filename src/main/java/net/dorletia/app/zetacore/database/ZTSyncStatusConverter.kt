/*
 * Stores ZTSyncStatus as its name; unknown stored names make valueOf throw.
 */
package net.dorletia.app.zetacore.database

import androidx.room.TypeConverter

class ZTSyncStatusConverter {
    @TypeConverter
    fun fromSyncStatus(syncStatus: ZTSyncStatus): String {
        return syncStatus.name
    }

    @TypeConverter
    fun toSyncStatus(name: String): ZTSyncStatus {
        return ZTSyncStatus.valueOf(name)
    }
}
