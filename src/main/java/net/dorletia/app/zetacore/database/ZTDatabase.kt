package net.dorletia.app.zetacore.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.AutoMigrationSpec

/**
 * The first schema version: there is no older one to migrate from, so no auto-migration and no
 * exported schema to compare.
 */
@Database(
    version = 1, entities = [
        ZTCacheEntity::class,
        ZTMessageEntity::class
    ],
    exportSchema = false
)
/**
 * Enum columns are stored as constant names; renaming a constant makes existing rows unreadable.
 */
@TypeConverters(
    ZTEventConverter::class,
    ZTSyncStatusConverter::class,
    ZTPriorityConverter::class,
    ZTMessageStatusConverter::class
)
abstract class ZTDatabase : RoomDatabase() {
    abstract val cacheEntityDao: ZTCacheEntityDao
    abstract val messageEntityDao: ZTMessageEntityDao

    @Suppress("NoClassOrObjectDeclarations")
    class AutoMigration : AutoMigrationSpec
}
