/*
 * Runs AppServerDataHandler.fetchOnlineLogoTemplates on the IntentService worker thread after
 * startServerDataSync queues an intent with the private action. It sets
 * MyApplication.isLogoServerSyncRunning before the call and clears it after. Unlike the other sync
 * services, it sends no broadcast, so SERVER_DATA_SYNC_BROADCAST_ACTION is never sent from this
 * class.
 */
package com.solbelio.businesscard.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.data.interactor.AppServerDataHandler;
import com.solbelio.businesscard.util.AppUtil;

public class LogoTemplateSyncService extends IntentService {
    public static final String SERVER_DATA_SYNC_BROADCAST_ACTION =
            "com.solbelio.businesscard.data.service.action.LOGO_TEMPLATE_DATA_SYNC_BROADCAST_ACTION";
    private static final String SERVER_DATA_SYNC = "com.solbelio.businesscard.data.service.action.LOGO_TEMPLATE_DATA_SYNC";

    public LogoTemplateSyncService() {
        super("LogoTemplateSyncService");
    }

    /**
     * Starts nothing if AppUtil.canStartService returns false. Exceptions raised while starting
     * are recorded with Crashlytics.
     */
    public static void startServerDataSync(Context context) {
        try {
            if (AppUtil.canStartService(context)) {
                Intent intent = new Intent(context, LogoTemplateSyncService.class);
                intent.setAction(SERVER_DATA_SYNC);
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
            if (SERVER_DATA_SYNC.equals(action)) {
                handleServerSync();
            }
        }
    }

    private void handleServerSync() {
        MyApplication.isLogoServerSyncRunning = true;

        AppServerDataHandler.getInstance(this).fetchOnlineLogoTemplates();

        // The flag is cleared as soon as fetchOnlineLogoTemplates returns, since there is no
        // callback to wait on.
        MyApplication.isLogoServerSyncRunning = false;
    }
}
