/*
 * Implements ZTDatabase on Room at schema version 3 with two tables, zt_cache_entity and
 * zt_message_entity. createOpenHelper wires a RoomOpenHelper delegate that creates both tables on
 * a fresh install, checks the resulting schema against the expected one, and passes create, open
 * and destructive-migration events on to registered callbacks. Databases at version 1 or 2 are
 * brought forward through the two auto migrations from getAutoMigrations. Each DAO accessor builds
 * its DAO once on first use and shares it afterwards, and clearAllTables empties both tables in
 * one transaction and then reclaims file space.
 */
package net.dorletia.app.zetacore.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ZTDatabase_Impl extends ZTDatabase {
  // Volatile so a DAO published under the lock is seen fully built by threads reading it without
  // the lock; null until first requested.
  private volatile ZTCacheEntityDao _zTCacheEntityDao;

  // Same lazy, volatile holder for the message DAO.
  private volatile ZTMessageEntityDao _zTMessageEntityDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 3 is the schema version this class expects; a lower stored version triggers migrations,
    // and the two hash strings passed at the end let the helper compare the stored schema identity
    // with this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Creates the version-3 shape directly for new installs; it must stay identical to what
        // the 1→2 and 2→3 migrations produce, or validation would pass or fail depending on how
        // the database was installed.
        db.execSQL("CREATE TABLE IF NOT EXISTS `zt_cache_entity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` TEXT NOT NULL, `bsin` TEXT NOT NULL, `requestData` TEXT NOT NULL, `eventType` TEXT NOT NULL, `priority` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `retryCount` INTEGER NOT NULL, `createdDate` INTEGER NOT NULL, `lastSyncTime` INTEGER NOT NULL, `tag` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `zt_message_entity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `createdDate` INTEGER NOT NULL, `uid` TEXT NOT NULL, `bsin` TEXT NOT NULL, `messageId` TEXT NOT NULL, `messageData` TEXT NOT NULL, `messageType` TEXT NOT NULL, `expiry` INTEGER, `status` TEXT NOT NULL, `tags` TEXT NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_zt_message_entity_messageId` ON `zt_message_entity` (`messageId`)");
        // Stores the schema identity hash in room_master_table; INSERT OR REPLACE on the fixed id
        // keeps exactly one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '243a500750292449beec1ccb8bc5b15f')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops both data tables but leaves room_master_table, then tells each callback about the
        // destructive migration.
        db.execSQL("DROP TABLE IF EXISTS `zt_cache_entity`");
        db.execSQL("DROP TABLE IF EXISTS `zt_message_entity`");
        // The callback list may be null, so it is checked before looping; the same pattern repeats
        // in onCreate and onOpen.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the open connection first so the invalidation tracker setup and the callbacks
        // below work against it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Drops any full-text-search sync triggers before migrations alter tables; neither table
        // here declares one.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing to restore after migrations, since this schema has no full-text-search tables.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Compares each table as read from disk with its expected columns, foreign keys and indices;
      // the first mismatch returns false with both descriptions, which stops the database from
      // being used with the wrong shape.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Column arguments are name, type, not-null, primary-key position and default; for example
        // uid is TEXT, not-null, position 0, no default, while id alone has position 1 and, like
        // tag, is nullable, matching the CREATE TABLE above.
        final HashMap<String, TableInfo.Column> _columnsZtCacheEntity = new HashMap<String, TableInfo.Column>(11);
        _columnsZtCacheEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtCacheEntity.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtCacheEntity.put("bsin", new TableInfo.Column("bsin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtCacheEntity.put("requestData", new TableInfo.Column("requestData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtCacheEntity.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtCacheEntity.put("priority", new TableInfo.Column("priority", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtCacheEntity.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtCacheEntity.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtCacheEntity.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtCacheEntity.put("lastSyncTime", new TableInfo.Column("lastSyncTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtCacheEntity.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected on this table, so an extra index found on disk
        // fails the check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysZtCacheEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZtCacheEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZtCacheEntity = new TableInfo("zt_cache_entity", _columnsZtCacheEntity, _foreignKeysZtCacheEntity, _indicesZtCacheEntity);
        final TableInfo _existingZtCacheEntity = TableInfo.read(db, "zt_cache_entity");
        // A table left from version 1 with uuid instead of uid would fail here with both shapes in
        // the message.
        if (!_infoZtCacheEntity.equals(_existingZtCacheEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "zt_cache_entity(net.dorletia.app.zetacore.database.ZTCacheEntity).\n"
                  + " Expected:\n" + _infoZtCacheEntity + "\n"
                  + " Found:\n" + _existingZtCacheEntity);
        }
        // Ten columns; expiry is the only nullable one besides id.
        final HashMap<String, TableInfo.Column> _columnsZtMessageEntity = new HashMap<String, TableInfo.Column>(10);
        _columnsZtMessageEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtMessageEntity.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtMessageEntity.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtMessageEntity.put("bsin", new TableInfo.Column("bsin", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtMessageEntity.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtMessageEntity.put("messageData", new TableInfo.Column("messageData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtMessageEntity.put("messageType", new TableInfo.Column("messageType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtMessageEntity.put("expiry", new TableInfo.Column("expiry", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtMessageEntity.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZtMessageEntity.put("tags", new TableInfo.Column("tags", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZtMessageEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZtMessageEntity = new HashSet<TableInfo.Index>(1);
        // Expected unique, on messageId ascending, under the same name used in createAllTables and
        // the 2→3 migration.
        _indicesZtMessageEntity.add(new TableInfo.Index("index_zt_message_entity_messageId", true, Arrays.asList("messageId"), Arrays.asList("ASC")));
        final TableInfo _infoZtMessageEntity = new TableInfo("zt_message_entity", _columnsZtMessageEntity, _foreignKeysZtMessageEntity, _indicesZtMessageEntity);
        final TableInfo _existingZtMessageEntity = TableInfo.read(db, "zt_message_entity");
        if (!_infoZtMessageEntity.equals(_existingZtMessageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "zt_message_entity(net.dorletia.app.zetacore.database.ZTMessageEntity).\n"
                  + " Expected:\n" + _infoZtMessageEntity + "\n"
                  + " Found:\n" + _existingZtMessageEntity);
        }
        // Reached only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "243a500750292449beec1ccb8bc5b15f", "32f345a35bf504e395f2a22ee76a569f");
    // The helper opens the database file named in the config and drives create, upgrade and open
    // through the callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The concrete helper comes from the factory carried in the config.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so only the two real tables are watched; writes to them notify
    // observers of queries that read them.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "zt_cache_entity","zt_message_entity");
  }

  @Override
  public void clearAllTables() {
    // Fails fast on the main thread, since the deletes, checkpoint and VACUUM all do disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction, so a failure leaves both tables as they were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `zt_cache_entity`");
      _db.execSQL("DELETE FROM `zt_message_entity`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran; being in finally, it always
      // closes the transaction, even when a DELETE throws.
      super.endTransaction();
      // A full WAL checkpoint writes pending pages into the main file so VACUUM can shrink it; the
      // cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call sits within an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // they were all supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ZTCacheEntityDao.class, ZTCacheEntityDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ZTMessageEntityDao.class, ZTMessageEntityDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because neither auto migration needs a spec from outside; each builds its own
    // ZTDatabase.AutoMigration.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Room chains 1→2 and 2→3 to bring a version-1 database to 3; a version-2 database runs only
    // the second.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new ZTDatabase_AutoMigration_1_2_Impl());
    _autoMigrations.add(new ZTDatabase_AutoMigration_2_3_Impl());
    return _autoMigrations;
  }

  @Override
  public ZTCacheEntityDao getCacheEntityDao() {
    // Lock-free fast path once the DAO exists.
    if (_zTCacheEntityDao != null) {
      return _zTCacheEntityDao;
    } else {
      // Locks on the database and checks again, so threads racing past the first check still
      // create only one DAO.
      synchronized(this) {
        if(_zTCacheEntityDao == null) {
          _zTCacheEntityDao = new ZTCacheEntityDao_Impl(this);
        }
        return _zTCacheEntityDao;
      }
    }
  }

  @Override
  public ZTMessageEntityDao getMessageEntityDao() {
    // Same double-checked creation as getCacheEntityDao, for the message DAO.
    if (_zTMessageEntityDao != null) {
      return _zTMessageEntityDao;
    } else {
      synchronized(this) {
        if(_zTMessageEntityDao == null) {
          _zTMessageEntityDao = new ZTMessageEntityDao_Impl(this);
        }
        return _zTMessageEntityDao;
      }
    }
  }
}
