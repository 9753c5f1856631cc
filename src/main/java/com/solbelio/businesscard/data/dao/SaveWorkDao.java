package com.solbelio.businesscard.data.dao;

import com.solbelio.businesscard.data.entity.SaveWork;

import java.util.List;

import reactive.Completion;
import reactive.DataStream;

public interface SaveWorkDao {
    List<SaveWork> getSaveWork();

    Completion deleteSaveAsync(SaveWork saveWork);

    DataStream getSaveWorkAsync();

    SaveWork getLastSaveWork();

    void insertSaveWork(List<SaveWork> saveList);

    void insertSaveWork(SaveWork save);

    void deleteSave(SaveWork saveWork);
}
