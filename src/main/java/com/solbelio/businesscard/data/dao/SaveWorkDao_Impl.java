package com.solbelio.businesscard.data.dao;

import android.database.Cursor;

import androidx.room.b0_2;
import androidx.room.e0_2;
import androidx.room.p_2;
import androidx.room.q_2;

import com.solbelio.businesscard.data.entity.SaveWork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import dbutil.CursorColumns;
import dbutil.DbQueries;

import sqlite.BindableStatement;

import reactive.Completion;
import reactive.DataStream;

public final class SaveWorkDao_Impl implements SaveWorkDao {
  private final b0_2 __db;

  private final androidx.room.q_2<SaveWork> __insertionAdapterOfSaveWork;

  private final p_2<SaveWork> __deletionAdapterOfSaveWork;

  public SaveWorkDao_Impl(b0_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfSaveWork = new q_2<SaveWork>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SaveWork` (`name`,`imageUrl`,`fileUrl`,`isSaveLogo`,`updatedTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(BindableStatement stmt, SaveWork value) {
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
        final int _tmp = value.isSaveLogo() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getUpdatedTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUpdatedTime());
        }
      }
    };
    this.__deletionAdapterOfSaveWork = new p_2<SaveWork>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SaveWork` WHERE `name` = ?";
      }

      @Override
      public void bind(BindableStatement stmt, SaveWork value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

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
  public Completion deleteSaveAsync(final SaveWork saveWork) {
    return Completion.fromCallable(new Callable<Void>() {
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

  @Override
  public List<SaveWork> getSaveWork() {
    final String _sql = "SELECT * FROM SaveWork ORDER BY updatedTime desc";
    final e0_2 _statement = e0_2.g(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbQueries.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorColumns.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfImageUrl = CursorColumns.getColumnIndex(_cursor, "imageUrl");
      final int _cursorIndexOfFileUrl = CursorColumns.getColumnIndex(_cursor, "fileUrl");
      final int _cursorIndexOfIsSaveLogo = CursorColumns.getColumnIndex(_cursor, "isSaveLogo");
      final int _cursorIndexOfUpdatedTime = CursorColumns.getColumnIndex(_cursor, "updatedTime");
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
      _statement.r();
    }
  }

  @Override
  public DataStream getSaveWorkAsync() {
    final String _sql = "SELECT * FROM SaveWork WHERE isSaveLogo = 0 ORDER BY updatedTime desc";
    final e0_2 _statement = e0_2.g(_sql, 0);
    return roomreactive.QueryStreams.create(new Callable<List<SaveWork>>() {
      @Override
      public List<SaveWork> call() throws Exception {
        final Cursor _cursor = DbQueries.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorColumns.getColumnIndex(_cursor, "name");
          final int _cursorIndexOfImageUrl = CursorColumns.getColumnIndex(_cursor, "imageUrl");
          final int _cursorIndexOfFileUrl = CursorColumns.getColumnIndex(_cursor, "fileUrl");
          final int _cursorIndexOfIsSaveLogo = CursorColumns.getColumnIndex(_cursor, "isSaveLogo");
          final int _cursorIndexOfUpdatedTime = CursorColumns.getColumnIndex(_cursor, "updatedTime");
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

      @Override
      protected void finalize() {
        _statement.r();
      }
    });
  }

  @Override
  public SaveWork getLastSaveWork() {
    final String _sql = "SELECT * FROM SaveWork ORDER BY updatedTime desc LIMIT 1";
    final e0_2 _statement = e0_2.g(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DbQueries.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorColumns.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfImageUrl = CursorColumns.getColumnIndex(_cursor, "imageUrl");
      final int _cursorIndexOfFileUrl = CursorColumns.getColumnIndex(_cursor, "fileUrl");
      final int _cursorIndexOfIsSaveLogo = CursorColumns.getColumnIndex(_cursor, "isSaveLogo");
      final int _cursorIndexOfUpdatedTime = CursorColumns.getColumnIndex(_cursor, "updatedTime");
      final SaveWork _result;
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
      _statement.r();
    }
  }
}
