/*
 * Room queries on the SaveWork table, newest updatedTime first. The Flowable query skips logo
 * saves and emits again after each table change. Inserts replace rows with the same key. Both
 * deletes match rows by key, blocking or deferred through Completable.
 */
package com.galterix.generalappnew.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.galterix.generalappnew.data.entity.SaveWork;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Flowable;

@Dao
public interface SaveWorkDao {
    @Query("SELECT * FROM SaveWork ORDER BY updatedTime desc")
    List<SaveWork> getSaveWork();

    @Query("SELECT * FROM SaveWork WHERE isSaveLogo = 0 ORDER BY updatedTime desc")
    Flowable<List<SaveWork>> getSaveWorkAsync();

    /**
     * Returns at most one row, and null when the table is empty.
     */
    @Query("SELECT * FROM SaveWork ORDER BY updatedTime desc LIMIT 1")
    SaveWork getLastSaveWork();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSaveWork(SaveWork saveWork);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSaveWork(List<SaveWork> saveWorkList);

    @Delete
    void deleteSave(SaveWork saveWork);
    @Delete
    Completable deleteSaveAsync(SaveWork saveWork);
}
