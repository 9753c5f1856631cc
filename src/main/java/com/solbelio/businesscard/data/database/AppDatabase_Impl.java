/*
 * Gives Room its concrete database for one table, SaveWork. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates, drops, checks and opens the schema at version 1, then
 * passes that helper to the configured SQLite helper factory. The invalidation tracker watches
 * SaveWork so observers hear of its changes, and clearAllTables empties the table. saveWorkDao
 * hands out one lazily built SaveWorkDao_Impl bound to this instance, and no auto-migrations are
 * declared.
 */
package com.solbelio.businesscard.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.solbelio.businesscard.data.dao.SaveWorkDao;
import com.solbelio.businesscard.data.dao.SaveWorkDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO published under the lock in saveWorkDao is seen fully built by threads
   * that read it without locking.
   */
  private volatile SaveWorkDao _saveWorkDao;

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SaveWork`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends: the checkpoint moves write-ahead-log pages into the main
      // file, and the cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when a caller's outer transaction is still
      // open the file is left unshrunk.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SaveWork");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) fixes schema version 1; the first hash passed after the delegate must match the
    // one stored in room_master_table, or Room refuses to open the database.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // name is the primary key; isSaveLogo is a NOT NULL INTEGER holding the boolean, while
        // updatedTime and the two URL columns allow NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SaveWork` (`name` TEXT NOT NULL, `imageUrl` TEXT, `fileUrl` TEXT, `isSaveLogo` INTEGER NOT NULL, `updatedTime` INTEGER, PRIMARY KEY(`name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9d71088bfbf8c6aec0b21f69f63a50c6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `SaveWork`");
        // After the drop, every registered callback is told a destructive migration happened; a
        // null callback list skips this step.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the tracker is set up on it, and callbacks run last
        // so that they see both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected schema: each Column gives the name, type, not-null flag, primary-key position
        // (1 for name, 0 otherwise), default value and a created-from flag.
        final HashMap<String, TableInfo.Column> _columnsSaveWork = new HashMap<String, TableInfo.Column>(5);
        _columnsSaveWork.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
        _columnsSaveWork.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsSaveWork.put("fileUrl", new TableInfo.Column("fileUrl", "TEXT", false, 0, null, 1));
        _columnsSaveWork.put("isSaveLogo", new TableInfo.Column("isSaveLogo", "INTEGER", true, 0, null, 1));
        _columnsSaveWork.put("updatedTime", new TableInfo.Column("updatedTime", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSaveWork = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSaveWork = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSaveWork = new TableInfo("SaveWork", _columnsSaveWork, _foreignKeysSaveWork, _indicesSaveWork);
        // Reads the table's real layout from the file; any difference returns a failed result that
        // carries both layouts, and Room then stops the open.
        final TableInfo _existingSaveWork = TableInfo.read(_db, "SaveWork");
        if (!_infoSaveWork.equals(_existingSaveWork)) {
          return new RoomOpenHelper.ValidationResult(false, "SaveWork(com.solbelio.businesscard.data.entity.SaveWork).\n"
                  + " Expected:\n" + _infoSaveWork + "\n"
                  + " Found:\n" + _existingSaveWork);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9d71088bfbf8c6aec0b21f69f63a50c6", "be255dc9525d952b238eb17e5567602b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Reports the converters that SaveWorkDao_Impl declares it needs, so Room can check them
    // against the converters supplied to its builder.
    _typeConvertersMap.put(SaveWorkDao.class, SaveWorkDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public SaveWorkDao saveWorkDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second check under
    // the lock stops two threads from both building a DAO.
    if (_saveWorkDao != null) {
      return _saveWorkDao;
    } else {
      synchronized(this) {
        if(_saveWorkDao == null) {
          _saveWorkDao = new SaveWorkDao_Impl(this);
        }
        return _saveWorkDao;
      }
    }
  }
}
