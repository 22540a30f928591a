package net.dorletia.app.zetacore.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.AutoMigrationSpec

/**
 * exportSchema saves each version's schema, which auto-migrations compare.
 */
@Database(
    version = 1, entities = [
        ZTCacheEntity::class,
        ZTMessageEntity::class
    ],
    autoMigrations = [
        androidx.room.AutoMigration(from = 1, to = 1)
    ],
    exportSchema = true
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
