/*
 * Runs a background data fetch through AppServerDataHandler.getBgData on the IntentService worker
 * thread and tells in-process listeners the outcome. Callers use startBgSync, which sends an
 * intent with the private BG_SYNC action, and onHandleIntent passes only that action to
 * handleBgSync. MyApplication.isBgSyncRunning is set when the fetch starts. Both callbacks clear
 * it before broadcasting BG_SYNC_BROADCAST_ACTION, so a receiver already sees it as false.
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

public class BgSyncService extends IntentService {
    public static final String BG_SYNC_BROADCAST_ACTION = "com.solbelio.businesscard.data.service.action.BG_SYNC_BROADCAST_ACTION";
    private static final String BG_SYNC = "com.solbelio.businesscard.data.service.action.BG_SYNC";

    public BgSyncService() {
        super("BgSyncService");
    }

    /**
     * Does nothing when AppUtil.canStartService returns false. Any exception from starting the
     * service is recorded with Crashlytics instead of reaching the caller.
     */
    public static void startBgSync(Context context) {
        try {
            if (AppUtil.canStartService(context)) {
                Intent intent = new Intent(context, BgSyncService.class);
                intent.setAction(BG_SYNC);
                context.startService(intent);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (BG_SYNC.equals(action)) {
                handleBgSync();
            }
        }
    }

    private void handleBgSync() {
        MyApplication.isBgSyncRunning = true;
        AppServerDataHandler.getInstance(this).getBgData(new AppServerDataHandler.AppDataCallback() {
            @Override
            public void onFetchAppDataSuccess() {
                Intent intent = new Intent(BG_SYNC_BROADCAST_ACTION);
                MyApplication.isBgSyncRunning = false;
                LocalBroadcastManager.getInstance(BgSyncService.this).sendBroadcast(intent);
            }

            @Override
            public void onFetchAppDataFailed(AppErrors error) {

                // A failure broadcast carries the AppErrors under the "error" extra, while a
                // success broadcast has no extras, so receivers can tell the two apart by that
                // key.
                Intent intent = new Intent(BG_SYNC_BROADCAST_ACTION).putExtra("error", error);
                MyApplication.isBgSyncRunning = false;
                LocalBroadcastManager.getInstance(BgSyncService.this).sendBroadcast(intent);

            }

        });
    }
}
