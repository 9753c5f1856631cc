/*
 * Defines storage for saved work records: synchronous list, latest-item, insert and delete calls,
 * plus an RxJava Completable delete and a Flowable list.
 */
package com.solbelio.businesscard.data.dao;

import com.solbelio.businesscard.data.entity.SaveWork;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

public interface SaveWorkDao {
    List<SaveWork> getSaveWork();

    Completable deleteSaveAsync(SaveWork saveWork);

    /**
     * Emits a new list each time the stored data changes.
     */
    Flowable<List<SaveWork>> getSaveWorkAsync();

    SaveWork getLastSaveWork();

    void insertSaveWork(List<SaveWork> saveList);

    void insertSaveWork(SaveWork save);

    void deleteSave(SaveWork saveWork);
}
