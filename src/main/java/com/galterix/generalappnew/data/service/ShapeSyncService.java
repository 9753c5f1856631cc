/*
 * Callers reach it through startShapeSync, which sends the SHAPE_SYNC intent only when
 * AppUtil.canStartService allows it and records any start failure to Crashlytics rather than
 * throwing. On the worker thread, handleShapeSync sets MyApplication.isShapeSyncRunning and calls
 * AppServerDataHandler.getShapeData; whichever callback fires clears the flag and sends the
 * broadcast. A failure adds the AppErrors value under the "error" extra, and success adds nothing.
 */
package com.galterix.generalappnew.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.data.interactor.AppServerDataHandler;
import com.galterix.generalappnew.data.model.AppErrors;
import com.galterix.generalappnew.util.AppUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Single-worker IntentService that fetches shape data. It reports through a local broadcast on
 * SHAPE_SYNC_BROADCAST_ACTION.
 */
public class ShapeSyncService extends IntentService {
    public static final String SHAPE_SYNC_BROADCAST_ACTION = "com.galterix.generalappnew.data.service.action.SHAPE_SYNC_BROADCAST_ACTION";
    /**
     * Private, so only startShapeSync creates intents that onHandleIntent acts on.
     */
    private static final String SHAPE_SYNC = "com.galterix.generalappnew.data.service.action.SHAPE_SYNC";


    public ShapeSyncService() {
        super("ShapeSyncService");
    }


    public static void startShapeSync(Context context) {

        try {

            if (AppUtil.canStartService(context)) {
                Intent intent = new Intent(context, ShapeSyncService.class);
                intent.setAction(SHAPE_SYNC);
                context.startService(intent);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents and actions other than SHAPE_SYNC are ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (SHAPE_SYNC.equals(action)) {
                handleShapeSync();
            }
        }
    }


    private void handleShapeSync() {
        // Set before the fetch and cleared in both callbacks ahead of the broadcast, so a receiver
        // checking the flag on delivery sees false.
        MyApplication.isShapeSyncRunning = true;
        AppServerDataHandler.getInstance(ShapeSyncService.this).getShapeData(new AppServerDataHandler.AppDataCallback() {
            @Override
            public void onFetchAppDataFailed(AppErrors error) {
                // putExtra accepts this value only because AppErrors is Serializable or
                // Parcelable; it has to remain one of them for the error to reach receivers.
                Intent intent = new Intent(SHAPE_SYNC_BROADCAST_ACTION).putExtra("error", error);
                MyApplication.isShapeSyncRunning = false;
                LocalBroadcastManager.getInstance(ShapeSyncService.this).sendBroadcast(intent);
            }

            @Override
            public void onFetchAppDataSuccess() {
                Intent intent = new Intent(SHAPE_SYNC_BROADCAST_ACTION);
                MyApplication.isShapeSyncRunning = false;
                LocalBroadcastManager.getInstance(ShapeSyncService.this).sendBroadcast(intent);
            }
        });

    }
}
