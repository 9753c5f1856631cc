/*
 * Fetches shape data via AppServerDataHandler.getShapeData on the IntentService worker thread and
 * announces the result with a LocalBroadcastManager broadcast, which reaches only receivers in
 * this process. startShapeSync queues the private SHAPE_SYNC action, and onHandleIntent routes it
 * to handleShapeSync. MyApplication.isShapeSyncRunning is true from the start of the fetch until a
 * callback runs, and each callback clears it before sending SHAPE_SYNC_BROADCAST_ACTION.
 */
package com.solbelio.businesscard.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.data.interactor.AppServerDataHandler;
import com.solbelio.businesscard.data.model.AppErrors;
import com.solbelio.businesscard.util.AppUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ShapeSyncService extends IntentService {
    public static final String SHAPE_SYNC_BROADCAST_ACTION =
            "com.solbelio.businesscard.data.service.action.SHAPE_SYNC_BROADCAST_ACTION";
    private static final String SHAPE_SYNC = "com.solbelio.businesscard.data.service.action.SHAPE_SYNC";

    public ShapeSyncService() {
        super("ShapeSyncService");
    }

    /**
     * Nothing is started when AppUtil.canStartService returns false. An exception from
     * startService is recorded with Crashlytics and not rethrown.
     */
    public static void startShapeSync(Context context) {
        try {
            if (AppUtil.canStartService(context)) {
                Intent intent = new Intent(context, ShapeSyncService.class);
                intent.setAction(SHAPE_SYNC);
                context.startService(intent);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent can be null, and every action other than SHAPE_SYNC is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (SHAPE_SYNC.equals(action)) {
                handleShapeSync();
            }
        }
    }

    private void handleShapeSync() {
        MyApplication.isShapeSyncRunning = true;
        AppServerDataHandler.getInstance(this).getShapeData(new AppServerDataHandler.AppDataCallback() {
            @Override
            public void onFetchAppDataSuccess() {
                Intent intent = new Intent(SHAPE_SYNC_BROADCAST_ACTION);
                // Clearing the flag before sendBroadcast means any receiver that checks it sees
                // the sync as finished.
                MyApplication.isShapeSyncRunning = false;
                LocalBroadcastManager.getInstance(ShapeSyncService.this).sendBroadcast(intent);
            }

            @Override
            public void onFetchAppDataFailed(AppErrors error) {

                // On failure the AppErrors is sent in the "error" extra. The success broadcast
                // carries no extra, which lets receivers tell the two outcomes apart.
                Intent intent = new Intent(SHAPE_SYNC_BROADCAST_ACTION).putExtra("error", error);
                MyApplication.isShapeSyncRunning = false;
                LocalBroadcastManager.getInstance(ShapeSyncService.this).sendBroadcast(intent);

            }

        });
    }
}
