/*
 * Runs the main app data fetch, AppServerDataHandler.getAppData, as a Single on the RxJava io
 * scheduler and tracks it through the static MyApplication.isServerSyncRunning flag.
 * startServerDataSync sets the flag as soon as a start is requested, handleServerSync sets it
 * again, and the Single's success or error handler clears it. No broadcast is sent here; the flag
 * is the only completion signal this class gives.
 */
package com.galterix.generalappnew.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.data.interactor.AppServerDataHandler;
import com.galterix.generalappnew.data.model.AppErrors;
import com.galterix.generalappnew.util.AppUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ServerSyncService extends IntentService {
    public static final String SERVER_DATA_SYNC_BROADCAST_ACTION = "com.galterix.generalappnew.data.service.action.SERVER_DATA_SYNC_BROADCAST_ACTION";
    private static final String SERVER_DATA_SYNC = "com.galterix.generalappnew.data.service.action.SERVER_DATA_SYNC";
    private Disposable serverSubscription;

    public ServerSyncService() {
        super("ServerSyncService");
    }


    public static void startServerDataSync(Context context) {

        try {

            if (AppUtil.canStartService(context)) {
                Intent intent = new Intent(context, ServerSyncService.class);
                intent.setAction(SERVER_DATA_SYNC);
                // Set before startService so the sync counts as running from the moment it is
                // requested, not only once the worker picks up the intent; it is set only when
                // canStartService passes.
                MyApplication.isServerSyncRunning = true;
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

    private void handleServerSync() {
        MyApplication.isServerSyncRunning = true;
        try {
            // defer delays the getAppData call until subscription, so it runs on an io thread and
            // its return value is emitted to a subscriber that ignores it; subscribe returns at
            // once, so onHandleIntent finishes before the fetch does.
            serverSubscription = Single.defer(() -> {
                        return Single.just(
                                AppServerDataHandler.getInstance(ServerSyncService.this).getAppData(new AppServerDataHandler.AppDataCallback() {
                                    @Override
                                    public void onFetchAppDataFailed(AppErrors error) {


                                    }

                                    @Override
                                    public void onFetchAppDataSuccess() {

                                    }
                                }));


                    }).subscribeOn(Schedulers.io())
                    .subscribe(listResponses -> {
                        // Disposed on both outcomes so the finished subscription is not kept
                        // alive, and the sync no longer counts as running.
                        AppUtil.disposeSubscription(serverSubscription);
                        MyApplication.isServerSyncRunning = false;
                    }, throwable -> {
                        AppUtil.disposeSubscription(serverSubscription);
                        MyApplication.isServerSyncRunning = false;
                    });

        } catch (Exception e) {
            // Reached only by exceptions raised while building or subscribing; an exception inside
            // getAppData goes to the error handler on the io thread.
            AppUtil.logException(e);
        }

    }
}
