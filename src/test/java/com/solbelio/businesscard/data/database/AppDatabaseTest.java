package com.solbelio.businesscard.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.solbelio.businesscard.data.dao.SaveWorkDao;
import com.solbelio.businesscard.data.entity.SaveWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subscribers.TestSubscriber;

/**
 * The saved-designs data path (J12 save, J13 list and delete) through AppDatabase and its DAO.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private static SaveWork saveWork(String name, boolean logo, long time) {
        SaveWork saveWork = new SaveWork();
        saveWork.setName(name);
        saveWork.setFileUrl("/files/templateedit/edit_" + name);
        saveWork.setImageUrl("/files/templateedit/editimg_" + name + ".png");
        saveWork.setSaveLogo(logo);
        saveWork.setUpdatedTime(time);
        return saveWork;
    }

    @Test
    public void savedDesignsListFollowsInsertReplaceAndDelete() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SaveWorkDao dao = AppDatabase.getDatabase(context).saveWorkDao();
        assertSame(dao, AppDatabase.getDatabase(context).saveWorkDao());
        SaveWork older = saveWork("card-a", false, 1000L);
        Completable.fromAction(() -> dao.insertSaveWork(Arrays.asList(older, saveWork("logo-a", true, 3000L), saveWork("card-b", false, 2000L))))
                .subscribeOn(Schedulers.io()).blockingAwait();

        TestSubscriber<List<SaveWork>> list = dao.getSaveWorkAsync().test();
        // newest first, logo saves left out
        list.awaitCount(1);
        list.assertValueAt(0, works -> works.size() == 2 && works.get(0).getName().equals("card-b") && works.get(1).getName().equals("card-a"));

        // saving under the same name replaces the row
        Completable.fromAction(() -> dao.insertSaveWork(saveWork("card-a", false, 4000L))).subscribeOn(Schedulers.io()).blockingAwait();
        list.awaitCount(2);
        list.assertValueAt(1, works -> works.size() == 2 && works.get(0).getName().equals("card-a") && works.get(0).getUpdatedTime() == 4000L);

        dao.deleteSaveAsync(older).subscribeOn(Schedulers.io()).blockingAwait(5, TimeUnit.SECONDS);
        list.awaitCount(3);
        list.assertValueAt(2, works -> works.size() == 1 && works.get(0).getName().equals("card-b"));
        list.cancel();

        SaveWork last = Completable.complete().subscribeOn(Schedulers.io()).toSingle(dao::getLastSaveWork).blockingGet();
        assertEquals("logo-a", last.getName());
        assertEquals(2, Completable.complete().subscribeOn(Schedulers.io()).toSingle(dao::getSaveWork).blockingGet().size());
    }
}
