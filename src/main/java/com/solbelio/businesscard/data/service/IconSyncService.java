/*
 * Fetches icon data through AppServerDataHandler.getIconData on the IntentService worker thread
 * and reports the result with a local broadcast. startIconSync queues an intent carrying the
 * private ICON_SYNC action, and onHandleIntent passes that action to handleIconSync.
 * MyApplication.isIconSyncRunning stays true from the start of the fetch until either callback
 * runs. Each callback clears it before broadcasting ICON_SYNC_BROADCAST_ACTION.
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

public class IconSyncService extends IntentService {
    public static final String ICON_SYNC_BROADCAST_ACTION =
            "com.solbelio.businesscard.data.service.action.ICON_SYNC_BROADCAST_ACTION";
    /**
     * Kept private, so work starts only from intents that startIconSync builds. The public action
     * above is the one receivers listen for.
     */
    private static final String ICON_SYNC = "com.solbelio.businesscard.data.service.action.ICON_SYNC";

    public IconSyncService() {
        super("IconSyncService");
    }

    /**
     * Skips starting when AppUtil.canStartService returns false. Any exception raised while
     * starting is recorded with Crashlytics rather than thrown.
     */
    public static void startIconSync(Context context) {
        try {
            if (AppUtil.canStartService(context)) {
                Intent intent = new Intent(context, IconSyncService.class);
                intent.setAction(ICON_SYNC);
                context.startService(intent);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents and actions other than ICON_SYNC are ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (ICON_SYNC.equals(action)) {
                handleIconSync();
            }
        }
    }

    private void handleIconSync() {
        MyApplication.isIconSyncRunning = true;
        AppServerDataHandler.getInstance(this).getIconData(new AppServerDataHandler.AppDataCallback() {
            @Override
            public void onFetchAppDataSuccess() {
                Intent intent = new Intent(ICON_SYNC_BROADCAST_ACTION);
                MyApplication.isIconSyncRunning = false;
                LocalBroadcastManager.getInstance(IconSyncService.this).sendBroadcast(intent);
            }

            @Override
            public void onFetchAppDataFailed(AppErrors error) {

                // The "error" extra appears only on failure. Success sends the bare action with no
                // extras.
                Intent intent = new Intent(ICON_SYNC_BROADCAST_ACTION).putExtra("error", error);
                MyApplication.isIconSyncRunning = false;
                LocalBroadcastManager.getInstance(IconSyncService.this).sendBroadcast(intent);

            }

        });
    }
}
