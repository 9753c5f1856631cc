/*
 * Gives out one shared database, built on the first call and built again when a different
 * application context turns up. Double-checked locking on the volatile field lets callers skip the
 * lock once the stored context matches.
 */
package com.solbelio.businesscard.data.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.solbelio.businesscard.data.dao.SaveWorkDao;

/**
 * The app's Room database; Room.databaseBuilder opens AppDatabase_Impl. One instance per
 * application. Queries must run off the main thread.
 */
public abstract class AppDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "businesscard_database";
    private static volatile AppDatabase instance;
    private Context appContext;

    public abstract SaveWorkDao saveWorkDao();

    public static AppDatabase getDatabase(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Contexts are compared by identity after mapping to the application context, so different
        // activities of one app share the instance.
        if (instance == null || instance.appContext != applicationContext) {
            synchronized (AppDatabase.class) {
                if (instance == null || instance.appContext != applicationContext) {
                    instance = Room.databaseBuilder(applicationContext, AppDatabase.class, DATABASE_NAME).build();
                    instance.appContext = applicationContext;
                }
            }
        }
        return instance;
    }
}
