/*
 * Implements SaveWorkDao on a Room database with SQL against the SaveWork table. Inserts and
 * deletes go through two adapters built once in the constructor, and each write runs in its own
 * transaction. Reads borrow a pooled query, map each cursor row into a SaveWork, and close the
 * cursor in finally. The Flowable read re-runs whenever Room reports a change to SaveWork and
 * lists only non-logo rows; the synchronous reads cover all rows, newest first.
 */
package com.solbelio.businesscard.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.rxjava3.RxRoom;

import com.solbelio.businesscard.data.entity.SaveWork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

public final class SaveWorkDao_Impl implements SaveWorkDao {
  /**
   * Shared by both adapters and every query; each transaction here begins and ends on this
   * database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SaveWork> __insertionAdapterOfSaveWork;

  private final EntityDeletionOrUpdateAdapter<SaveWork> __deletionAdapterOfSaveWork;

  public SaveWorkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE makes a row that clashes with an existing key replace the old row instead
    // of failing.
    this.__insertionAdapterOfSaveWork = new EntityInsertionAdapter<SaveWork>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SaveWork` (`name`,`imageUrl`,`fileUrl`,`isSaveLogo`,`updatedTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SaveWork value) {
        // Placeholders are 1-based and follow the column order in the SQL above; null strings need
        // bindNull because bindString does not take null.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImageUrl());
        }
        if (value.getFileUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileUrl());
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0; reads turn any nonzero
        // value back into true.
        final int _tmp = value.isSaveLogo() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // updatedTime is a boxed Long, so a missing time is stored as NULL rather than 0.
        if (value.getUpdatedTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUpdatedTime());
        }
      }
    };
    // Deletes by name alone, so every row with that name is removed; a null name binds NULL, and
    // name = NULL matches no row in SQL.
    this.__deletionAdapterOfSaveWork = new EntityDeletionOrUpdateAdapter<SaveWork>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SaveWork` WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SaveWork value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
      }
    };
  }

  /**
   * Every column maps straight to a string, int or long, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Throws if called inside a suspending transaction; setTransactionSuccessful is the last step of
   * the try, so if insert throws, endTransaction in finally rolls the write back.
   */
  @Override
  public void insertSaveWork(SaveWork save) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSaveWork.insert(save);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list is written in one transaction, so a failure partway through also rolls back the
   * rows written before it.
   */
  @Override
  public void insertSaveWork(List<SaveWork> saveList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSaveWork.insert(saveList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes synchronously on the calling thread, inside a transaction that commits only when
   * handle returns normally.
   */
  @Override
  public void deleteSave(SaveWork saveWork) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSaveWork.handle(saveWork);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteSaveAsync(final SaveWork saveWork) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfSaveWork.handle(saveWork);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Column indexes are looked up by name once, before the loop; a missing column throws
   * IllegalArgumentException.
   */
  @Override
  public List<SaveWork> getSaveWork() {
    // Newest first; SQLite ranks NULL below every value, so rows with a null updatedTime come last
    // in descending order.
    final String _sql = "SELECT * FROM SaveWork ORDER BY updatedTime desc";
    // The second argument is the number of bind arguments, zero here; the pooled statement must be
    // released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfIsSaveLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaveLogo");
      final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
      // Sized to the row count up front so the list does not grow while rows are added.
      final List<SaveWork> _result = new ArrayList<SaveWork>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SaveWork _item;
        _item = new SaveWork();
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _item.setImageUrl(_tmpImageUrl);
        final String _tmpFileUrl;
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _tmpFileUrl = null;
        } else {
          _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        }
        _item.setFileUrl(_tmpFileUrl);
        final boolean _tmpIsSaveLogo;
        final int _tmp;
        // Any nonzero value reads as true; for example, a stored 1 becomes true and 0 becomes
        // false.
        _tmp = _cursor.getInt(_cursorIndexOfIsSaveLogo);
        _tmpIsSaveLogo = _tmp != 0;
        _item.setSaveLogo(_tmpIsSaveLogo);
        final Long _tmpUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
          _tmpUpdatedTime = null;
        } else {
          _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
        }
        _item.setUpdatedTime(_tmpUpdatedTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<List<SaveWork>> getSaveWorkAsync() {
    // Keeps only rows whose flag was bound as 0, meaning isSaveLogo was false when the row was
    // inserted.
    final String _sql = "SELECT * FROM SaveWork WHERE isSaveLogo = 0 ORDER BY updatedTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room watches the listed table and re-runs call() to emit a fresh list after each write to
    // SaveWork; false means the query does not run inside a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"SaveWork"}, new Callable<List<SaveWork>>() {
      @Override
      public List<SaveWork> call() throws Exception {
        // Each re-run opens and closes its own cursor, but reuses the same statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
          final int _cursorIndexOfIsSaveLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaveLogo");
          final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
          final List<SaveWork> _result = new ArrayList<SaveWork>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SaveWork _item;
            _item = new SaveWork();
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _item.setImageUrl(_tmpImageUrl);
            final String _tmpFileUrl;
            if (_cursor.isNull(_cursorIndexOfFileUrl)) {
              _tmpFileUrl = null;
            } else {
              _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
            }
            _item.setFileUrl(_tmpFileUrl);
            final boolean _tmpIsSaveLogo;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSaveLogo);
            _tmpIsSaveLogo = _tmp != 0;
            _item.setSaveLogo(_tmpIsSaveLogo);
            final Long _tmpUpdatedTime;
            if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
              _tmpUpdatedTime = null;
            } else {
              _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
            }
            _item.setUpdatedTime(_tmpUpdatedTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement serves every re-run, so it is released only when this Callable is
      // garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public SaveWork getLastSaveWork() {
    // LIMIT 1 returns only the row with the greatest updatedTime.
    final String _sql = "SELECT * FROM SaveWork ORDER BY updatedTime desc LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfIsSaveLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaveLogo");
      final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
      final SaveWork _result;
      // An empty table has no first row, so the method returns null and callers must check for it.
      if (_cursor.moveToFirst()) {
        _result = new SaveWork();
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        _result.setImageUrl(_tmpImageUrl);
        final String _tmpFileUrl;
        if (_cursor.isNull(_cursorIndexOfFileUrl)) {
          _tmpFileUrl = null;
        } else {
          _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        }
        _result.setFileUrl(_tmpFileUrl);
        final boolean _tmpIsSaveLogo;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSaveLogo);
        _tmpIsSaveLogo = _tmp != 0;
        _result.setSaveLogo(_tmpIsSaveLogo);
        final Long _tmpUpdatedTime;
        if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
          _tmpUpdatedTime = null;
        } else {
          _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
        }
        _result.setUpdatedTime(_tmpUpdatedTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
