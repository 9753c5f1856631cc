/*
 * Refreshes Firebase Remote Config and, when new values were activated, has MyApplication rebuild
 * its premium templates and its template and logo template categories. startServerDataSync queues
 * an intent with the private action. handleServerSync then sets MyApplication.isRemoteSyncRunning
 * and starts fetchAndActivate, whose completion listener hands the Task to
 * handleFirebaseConfigResponse on an RxJava io thread. That method broadcasts
 * REMOTE_DATA_SYNC_BROADCAST_ACTION with either an "updated" value or "isError" true, and clears
 * the running flag. The work finishes after onHandleIntent has already returned.
 */
package com.solbelio.businesscard.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.util.AppUtil;

import com.google.android.gms.tasks.Task;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class RemoteDataSyncService extends IntentService {
    public static final String REMOTE_DATA_SYNC_BROADCAST_ACTION =
            "com.poster.postermaker.data.service.action.REMOTE_DATA_SYNC_BROADCAST_ACTION";
    private static final String REMOTE_DATA_SYNC = "com.poster.postermaker.data.service.action.SERVER_DATA_SYNC";
    /**
     * Holds the subscription so that its own success and error handlers can dispose it.
     */
    Disposable remoteConfigSubscription;

    public RemoteDataSyncService() {
        super("RemoteDataSyncService");
    }

    public static void startServerDataSync(Context context) {
        try {
            if (AppUtil.canStartService(context)) {
                Intent intent = new Intent(context, RemoteDataSyncService.class);
                intent.setAction(REMOTE_DATA_SYNC);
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
            if (REMOTE_DATA_SYNC.equals(action)) {
                // Only exceptions thrown before the completion listener is attached land here,
                // such as one from the cast to MyApplication. They are reported as an "isError"
                // broadcast, and the running flag is cleared.
                try {
                    handleServerSync();
                } catch (Exception e) {
                    Intent remoteDataIntent = new Intent(REMOTE_DATA_SYNC_BROADCAST_ACTION).putExtra("isError", true);
                    LocalBroadcastManager.getInstance(RemoteDataSyncService.this).sendBroadcast(remoteDataIntent);
                    MyApplication.isRemoteSyncRunning = false;
                }
            }
        }
    }

    private void handleServerSync() {
        MyApplication.isRemoteSyncRunning = true;
        final MyApplication applicationContext = ((MyApplication) getApplicationContext());
        // when the remote config task completes, handle its result off the main thread
        applicationContext.getFirebaseRemoteConfig().fetchAndActivate()
                .addOnCompleteListener(task -> {
                    try {
                        // Single.defer delays the call to handleFirebaseConfigResponse until
                        // subscription, so together with subscribeOn it runs on an io thread. Its
                        // boolean result is used only to reach the handler that disposes the
                        // subscription.
                        remoteConfigSubscription = Single
                                .defer(() -> Single.just(handleFirebaseConfigResponse(applicationContext, task)))
                                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                                .subscribe(
                                        value -> {
                                            AppUtil.disposeSubscription(remoteConfigSubscription);
                                        },
                                        error -> {
                                            AppUtil.disposeSubscription(remoteConfigSubscription);
                                        }
                                );
                    } catch (Exception e) {
                        AppUtil.logException(e);
                    }
                });


    }

    /**
     * Returns true once a broadcast has been sent for the task's outcome. It returns false if an
     * exception was logged instead, and in that case this method sends no broadcast.
     */
    private boolean handleFirebaseConfigResponse(MyApplication applicationContext, Task<Boolean> task) {
        try {
            if (task.isSuccessful()) {
                // getResult tells whether fetchAndActivate activated new values. When it is false,
                // nothing new was activated: the three update calls are skipped, but a broadcast
                // with updated=false still goes out.
                boolean updated = task.getResult();
                if (updated) {
                    applicationContext.updatePremiumTemplates();
                    applicationContext.updateTemplateCategories();
                    applicationContext.updateLogoTemplateCategories();
                }
                Log.d("RemoteConfig", "Config params updated: " + updated);
                Intent remoteDataIntent = new Intent(REMOTE_DATA_SYNC_BROADCAST_ACTION);
                remoteDataIntent.putExtra("updated", updated);
                LocalBroadcastManager.getInstance(RemoteDataSyncService.this).sendBroadcast(remoteDataIntent);
                MyApplication.isRemoteSyncRunning = false;
            } else {
                Intent remoteDataIntent = new Intent(REMOTE_DATA_SYNC_BROADCAST_ACTION);
                remoteDataIntent.putExtra("isError", true);
                LocalBroadcastManager.getInstance(RemoteDataSyncService.this).sendBroadcast(remoteDataIntent);
                MyApplication.isRemoteSyncRunning = false;
            }
            return true;
        }catch (Exception e){
            AppUtil.logException(e);
        }
        return false;

    }
}
