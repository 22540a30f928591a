/*
 * Upgrades the database from schema version 1 to 2 by rebuilding zt_cache_entity so its old uuid
 * column becomes uid, keeping every row and the other columns, then runs the
 * ZTDatabase.AutoMigration hook.
 */
package net.dorletia.app.zetacore.database;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class ZTDatabase_AutoMigration_1_2_Impl extends Migration {
  private final AutoMigrationSpec callback;

  public ZTDatabase_AutoMigration_1_2_Impl() {
    super(1, 2);
    this.callback = new ZTDatabase.AutoMigration();
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Builds the target shape under a temporary name so the old table is still there to copy from.
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_zt_cache_entity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` TEXT NOT NULL, `bsin` TEXT NOT NULL, `requestData` TEXT NOT NULL, `eventType` TEXT NOT NULL, `priority` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `retryCount` INTEGER NOT NULL, `createdDate` INTEGER NOT NULL, `lastSyncTime` INTEGER NOT NULL, `tag` TEXT)");
    // Columns are matched by position, so the old uuid feeds the new uid; copying id keeps the
    // existing primary keys.
    db.execSQL("INSERT INTO `_new_zt_cache_entity` (`id`,`uid`,`bsin`,`requestData`,`eventType`,`priority`,`syncStatus`,`retryCount`,`createdDate`,`lastSyncTime`,`tag`) SELECT `id`,`uuid`,`bsin`,`requestData`,`eventType`,`priority`,`syncStatus`,`retryCount`,`createdDate`,`lastSyncTime`,`tag` FROM `zt_cache_entity`");
    // The drop must come after the copy or the rows are lost; the rename then restores the name
    // the schema check expects.
    db.execSQL("DROP TABLE `zt_cache_entity`");
    db.execSQL("ALTER TABLE `_new_zt_cache_entity` RENAME TO `zt_cache_entity`");
    callback.onPostMigrate(db);
  }
}
