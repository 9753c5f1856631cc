/*
 * Callers start the sync through startIconSync, which sends the ICON_SYNC intent only when
 * AppUtil.canStartService allows it and records any start failure to Crashlytics rather than
 * throwing. handleIconSync then marks MyApplication.isIconSyncRunning true and calls
 * AppServerDataHandler.getIconData; whichever callback fires clears that flag and sends the
 * broadcast. Receivers can tell the outcomes apart only by the "error" extra, which is present
 * only on failure.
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
 * Single-worker IntentService that fetches icon data and reports the result through a local
 * broadcast on ICON_SYNC_BROADCAST_ACTION.
 */
public class IconSyncService extends IntentService {
    public static final String ICON_SYNC_BROADCAST_ACTION = "com.galterix.generalappnew.data.service.action.ICON_SYNC_BROADCAST_ACTION";
    /**
     * Private, so only startIconSync creates intents that onHandleIntent acts on.
     */
    private static final String ICON_SYNC = "com.galterix.generalappnew.data.service.action.ICON_SYNC";


    public IconSyncService() {
        super("IconSyncService");
    }


    public static void startIconSync(Context context) {

        try {

            if (AppUtil.canStartService(context)) {
                Intent intent = new Intent(context, IconSyncService.class);
                intent.setAction(ICON_SYNC);
                context.startService(intent);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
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
        // Set before the fetch and cleared in both callbacks ahead of the broadcast, so a receiver
        // checking the flag on delivery sees false.
        MyApplication.isIconSyncRunning = true;
        AppServerDataHandler.getInstance(IconSyncService.this).getIconData(new AppServerDataHandler.AppDataCallback() {
            @Override
            public void onFetchAppDataFailed(AppErrors error) {
                // putExtra accepts this value only because AppErrors is Serializable or
                // Parcelable; it has to remain one of them for the error to reach receivers.
                Intent intent = new Intent(ICON_SYNC_BROADCAST_ACTION).putExtra("error", error);
                MyApplication.isIconSyncRunning = false;
                LocalBroadcastManager.getInstance(IconSyncService.this).sendBroadcast(intent);
            }

            @Override
            public void onFetchAppDataSuccess() {
                Intent intent = new Intent(ICON_SYNC_BROADCAST_ACTION);
                MyApplication.isIconSyncRunning = false;
                LocalBroadcastManager.getInstance(IconSyncService.this).sendBroadcast(intent);
            }
        });

    }
}
