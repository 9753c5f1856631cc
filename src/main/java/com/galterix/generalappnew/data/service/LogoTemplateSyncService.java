/*
 * Starts, through startServerDataSync, a worker-thread call to
 * AppServerDataHandler.fetchOnlineLogoTemplates, gated by AppUtil.canStartService, with start
 * failures recorded to Crashlytics. The static MyApplication.isLogoServerSyncRunning flag is the
 * only state it touches and is set around that call. No broadcast is sent from this class when the
 * call ends, so callers can only watch the flag.
 */
package com.galterix.generalappnew.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.data.interactor.AppServerDataHandler;
import com.galterix.generalappnew.util.AppUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class LogoTemplateSyncService extends IntentService {
    public static final String SERVER_DATA_SYNC_BROADCAST_ACTION = "com.galterix.generalappnew.data.service.action.LOGO_TEMPLATE_DATA_SYNC_BROADCAST_ACTION";
    private static final String SERVER_DATA_SYNC = "com.galterix.generalappnew.data.service.action.LOGO_TEMPLATE_DATA_SYNC";

    public LogoTemplateSyncService() {
        super("LogoTemplateSyncService");
    }


    public static void startServerDataSync(Context context) {

        try {

            if (AppUtil.canStartService(context)) {
                Intent intent = new Intent(context, LogoTemplateSyncService.class);
                intent.setAction(SERVER_DATA_SYNC);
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
            if (SERVER_DATA_SYNC.equals(action)) {
                handleServerSync();
            }
        }
    }

    /**
     * Both assignments run on the same worker thread around the single call, so the flag reads
     * true from just before fetchOnlineLogoTemplates starts until it returns.
     */
    private void handleServerSync() {
        MyApplication.isLogoServerSyncRunning = true;
        AppServerDataHandler.getInstance(LogoTemplateSyncService.this).fetchOnlineLogoTemplates();
        MyApplication.isLogoServerSyncRunning = false;
    }
}
