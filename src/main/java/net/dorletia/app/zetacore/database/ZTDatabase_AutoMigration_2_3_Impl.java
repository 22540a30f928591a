/*
 * Upgrades the database from schema version 2 to 3 by adding the zt_message_entity table and its
 * unique messageId index, leaving zt_cache_entity untouched, then runs the post-migration hook.
 */
package net.dorletia.app.zetacore.database;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class ZTDatabase_AutoMigration_2_3_Impl extends Migration {
  private final AutoMigrationSpec callback;

  public ZTDatabase_AutoMigration_2_3_Impl() {
    super(2, 3);
    this.callback = new ZTDatabase.AutoMigration();
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `zt_message_entity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `createdDate` INTEGER NOT NULL, `uid` TEXT NOT NULL, `bsin` TEXT NOT NULL, `messageId` TEXT NOT NULL, `messageData` TEXT NOT NULL, `messageType` TEXT NOT NULL, `expiry` INTEGER, `status` TEXT NOT NULL, `tags` TEXT NOT NULL)");
    // The index name and column must match the schema check in ZTDatabase_Impl.
    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_zt_message_entity_messageId` ON `zt_message_entity` (`messageId`)");
    callback.onPostMigrate(db);
  }
}
