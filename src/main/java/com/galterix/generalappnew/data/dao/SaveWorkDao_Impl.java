/*
 * Implements SaveWorkDao on a RoomDatabase. An insert-or-replace adapter and a delete-by-name
 * adapter are built once in the constructor and reused for every write, and each blocking write
 * runs in its own transaction. Each read acquires a pooled RoomSQLiteQuery, copies the cursor rows
 * column by column into new SaveWork objects, then closes the cursor and releases the statement.
 * The Flowable read gives its query to Room's invalidation tracker for the SaveWork table, so it
 * runs again after writes to that table. The Completable delete does no work until it is
 * subscribed.
 */
package com.galterix.generalappnew.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import com.galterix.generalappnew.data.entity.SaveWork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import io.reactivex.Completable;
import io.reactivex.Flowable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SaveWorkDao_Impl implements SaveWorkDao {
    private final RoomDatabase __db;

    // Holds a prepared INSERT OR REPLACE that is reused across calls, so the SQL is compiled only
    // once per database.
    private final EntityInsertionAdapter<SaveWork> __insertionAdapterOfSaveWork;

    private final EntityDeletionOrUpdateAdapter<SaveWork> __deletionAdapterOfSaveWork;

    public SaveWorkDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The bind indices 1 to 5 follow the column order name, imageUrl, fileUrl, isSaveLogo,
        // updatedTime. Changing one without the other shifts values into the wrong columns.
        this.__insertionAdapterOfSaveWork =
                new EntityInsertionAdapter<SaveWork>(__db) {
                    @Override
                    public String createQuery() {
                        return "INSERT OR REPLACE INTO `SaveWork` (`name`,`imageUrl`,`fileUrl`,`isSaveLogo`,`updatedTime`) VALUES (?,?,?,?,?)";
                    }

                    @Override
                    public void bind(SupportSQLiteStatement stmt, SaveWork value) {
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
                        final int _tmp;
                        // The boolean is stored as an integer, true as 1 and false as 0. Reads
                        // treat any nonzero value as true.
                        _tmp = value.isSaveLogo() ? 1 : 0;
                        stmt.bindLong(4, _tmp);
                        // A null time is stored as SQL NULL. SQLite orders NULL below every
                        // number, so such rows come last in the updatedTime desc queries.
                        if (value.getUpdatedTime() == null) {
                            stmt.bindNull(5);
                        } else {
                            stmt.bindLong(5, value.getUpdatedTime());
                        }
                    }
                };
        // The delete matches on name only, so the other fields of the passed object play no part.
        // A null name binds NULL, and name = NULL matches no row.
        this.__deletionAdapterOfSaveWork =
                new EntityDeletionOrUpdateAdapter<SaveWork>(__db) {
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

    @Override
    public void insertSaveWork(SaveWork saveWork) {
        // Room checks that this blocking call is not made inside a suspending transaction before
        // it opens its own.
        __db.assertNotSuspendingTransaction();
        // The insert counts only if setTransactionSuccessful runs before endTransaction. If the
        // insert throws, endTransaction in finally rolls it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSaveWork.insert(saveWork);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertSaveWork(List<SaveWork> saveWorkList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is written in one transaction, so either every row lands or none
            // does. When rows share a key, each later row replaces the earlier one, so the last
            // wins.
            __insertionAdapterOfSaveWork.insert(saveWorkList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteSave(SaveWork saveWork) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows deleted, and that number is ignored here; a
            // missing name is a silent no-op.
            __deletionAdapterOfSaveWork.handle(saveWork);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<SaveWork> getSaveWork() {
        final String _sql = "SELECT * FROM SaveWork ORDER BY updatedTime desc";
        // Zero bind arguments. The statement comes from a pool and must be released, which the
        // finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The false argument means the cursor is not copied into memory first and no cancellation
        // signal is used.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The indices are looked up once, before the loop. A missing column throws
            // IllegalArgumentException instead of reading the wrong field.
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
            final int _cursorIndexOfIsSaveLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaveLogo");
            final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
            // Presized to the row count; an empty table returns an empty list, not null.
            final List<SaveWork> _result = new ArrayList<SaveWork>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SaveWork _item;
                _item = new SaveWork();
                final String _tmpName;
                // The explicit isNull checks keep NULL columns as Java null rather than empty
                // strings or 0.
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
                    // Read into a boxed Long, so a NULL time stays null on the entity.
                    _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime);
                }
                _item.setUpdatedTime(_tmpUpdatedTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Flowable<List<SaveWork>> getSaveWorkAsync() {
        // The statement is acquired once here and reused for every re-query the Flowable performs,
        // so it is not released after each run.
        final String _sql = "SELECT * FROM SaveWork WHERE isSaveLogo = 0 ORDER BY updatedTime desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table list tells Room which table to watch: any change to SaveWork runs call again
        // and emits a fresh list. The false means the query is not wrapped in a transaction.
        return RxRoom.createFlowable(__db, false, new String[]{"SaveWork"}, new Callable<List<SaveWork>>() {
            @Override
            public List<SaveWork> call() throws Exception {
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
                    // Only the cursor is closed here, because the statement must survive for later
                    // emissions.
                    _cursor.close();
                }
            }

            // The pooled statement is returned only when the callable is garbage collected, that
            // is, after the Flowable is no longer referenced.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public SaveWork getLastSaveWork() {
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
            // An empty table leaves moveToFirst false, so the method returns null rather than
            // throwing.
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

    // No type converters are needed, because every SaveWork column maps to a built-in type.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Completable deleteSaveAsync(final SaveWork saveWork) {
        // Nothing runs until subscription, and each new subscription repeats the delete. Which
        // thread does the work depends on the caller's scheduler.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Uses the same commit-or-roll-back pattern as deleteSave, inside the deferred
                // callable.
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
}
