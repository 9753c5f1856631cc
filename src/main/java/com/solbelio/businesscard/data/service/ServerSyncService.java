/*
 * Runs AppServerDataHandler.getAppData on an RxJava io thread and tracks it with
 * MyApplication.isServerSyncRunning. startServerDataSync sets that flag before starting the
 * service, and handleServerSync sets it again. Either subscriber handler clears the flag and
 * disposes serverSubscription. No broadcast is sent, so callers learn the outcome only from the
 * flag.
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

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

public class ServerSyncService extends IntentService {
    public static final String SERVER_DATA_SYNC_BROADCAST_ACTION =
            "com.solbelio.businesscard.data.service.action.SERVER_DATA_SYNC_BROADCAST_ACTION";
    private static final String SERVER_DATA_SYNC = "com.solbelio.businesscard.data.service.action.SERVER_DATA_SYNC";
    /**
     * Assigned from subscribe so the handlers can dispose this subscription when getAppData
     * finishes or throws.
     */
    private Disposable serverSubscription;

    public ServerSyncService() {
        super("ServerSyncService");
    }

    public static void startServerDataSync(Context context) {
        try {
            if (AppUtil.canStartService(context)) {
                Intent intent = new Intent(context, ServerSyncService.class);
                intent.setAction(SERVER_DATA_SYNC);
                // Set before startService so the flag reads true at once, even before
                // onHandleIntent runs on the worker thread. It is not set when canStartService
                // returns false.
                MyApplication.isServerSyncRunning = true;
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
        MyApplication.isServerSyncRunning = true;

        // subscribeOn moves the deferred getAppData call onto an io thread, so onHandleIntent
        // returns right after subscribing. This catch sees only exceptions raised while building
        // and subscribing. An exception thrown by getAppData itself reaches the error handler
        // instead.
        try {
            // The AppDataCallback is empty, so this service sends no broadcast. The value
            // getAppData returns is passed to Single.just.
            serverSubscription = Single
                    .defer(() -> Single.just(AppServerDataHandler.getInstance(ServerSyncService.this)
                            .getAppData(new AppServerDataHandler.AppDataCallback() {
                                @Override
                                public void onFetchAppDataSuccess() {

                                }

                                @Override
                                public void onFetchAppDataFailed(AppErrors error) {

                                }

                            })))
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            value -> {
                                AppUtil.disposeSubscription(serverSubscription);
                                MyApplication.isServerSyncRunning = false;
                            },
                            error -> {
                                // Clearing the flag here too means a failed fetch does not leave
                                // it stuck at true.
                                AppUtil.disposeSubscription(serverSubscription);
                                MyApplication.isServerSyncRunning = false;
                            }
                    );
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }
}
