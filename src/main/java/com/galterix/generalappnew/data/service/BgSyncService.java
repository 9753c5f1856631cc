/*
 * Runs one background data fetch through AppServerDataHandler.getBgData on the IntentService
 * worker thread and reports the outcome as a local broadcast. Callers go through startBgSync,
 * which starts the service only when AppUtil.canStartService allows it; onHandleIntent then routes
 * the BG_SYNC action to handleBgSync. The static MyApplication.isBgSyncRunning flag is the state
 * shared with the app: true when the fetch begins, false in whichever callback ends it.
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

public class BgSyncService extends IntentService {
    /**
     * Receivers register for this action; a failure carries the AppErrors value under the "error"
     * extra and success carries none, so a missing "error" means success.
     */
    public static final String BG_SYNC_BROADCAST_ACTION = "com.galterix.generalappnew.data.service.action.BG_SYNC_BROADCAST_ACTION";
    /**
     * Private, so only startBgSync builds intents that onHandleIntent acts on; any other action is
     * ignored.
     */
    private static final String BG_SYNC = "com.galterix.generalappnew.data.service.action.BG_SYNC";


    public BgSyncService() {
        super("BgSyncService");
    }


    /**
     * Exceptions from the check or from startService are recorded to Crashlytics instead of
     * reaching the caller.
     */
    public static void startBgSync(Context context) {

        try {
            if (AppUtil.canStartService(context)) {
                Intent intent = new Intent(context, BgSyncService.class);
                intent.setAction(BG_SYNC);
                context.startService(intent);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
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
        // Cleared in both callbacks before the broadcast is sent, so a receiver reading the flag
        // on delivery already sees false.
        MyApplication.isBgSyncRunning = true;
        AppServerDataHandler.getInstance(BgSyncService.this).getBgData(new AppServerDataHandler.AppDataCallback() {
            @Override
            public void onFetchAppDataFailed(AppErrors error) {
                Intent intent = new Intent(BG_SYNC_BROADCAST_ACTION).putExtra("error", error);
                MyApplication.isBgSyncRunning = false;
                LocalBroadcastManager.getInstance(BgSyncService.this).sendBroadcast(intent);
            }

            @Override
            public void onFetchAppDataSuccess() {
                Intent intent = new Intent(BG_SYNC_BROADCAST_ACTION);
                MyApplication.isBgSyncRunning = false;
                LocalBroadcastManager.getInstance(BgSyncService.this).sendBroadcast(intent);
            }
        });

    }
}
