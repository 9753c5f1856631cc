/*
 * Refreshes Firebase Remote Config and, when new values were activated, has MyApplication rebuild
 * its premium templates, template categories and logo template categories, then reports through a
 * local broadcast. startServerDataSync gates on AppUtil.canStartService and onHandleIntent reacts
 * only to REMOTE_DATA_SYNC. The work hops threads: fetchAndActivate completes asynchronously, its
 * listener wraps handleFirebaseConfigResponse in a Single run on the RxJava io scheduler, and that
 * method sends the broadcast and clears MyApplication.isRemoteSyncRunning. Receivers read either a
 * boolean "updated" extra or "isError" set to true.
 */
package com.galterix.generalappnew.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.util.AppUtil;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RemoteDataSyncService extends IntentService {

    public static final String REMOTE_DATA_SYNC_BROADCAST_ACTION = "com.poster.postermaker.data.service.action.REMOTE_DATA_SYNC_BROADCAST_ACTION";
    private static final String REMOTE_DATA_SYNC = "com.poster.postermaker.data.service.action.SERVER_DATA_SYNC";
    /**
     * Kept in a field so the subscriber callbacks can dispose the subscription that delivered
     * them.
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

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (REMOTE_DATA_SYNC.equals(action)) {
                // Catches exceptions thrown synchronously while starting the sync, for example a
                // ClassCastException if the application context is not a MyApplication, and
                // reports them as an error broadcast with the flag cleared; anything that fails
                // after fetchAndActivate returns runs on other threads and never reaches this
                // catch.
                try {
                    handleServerSync();
                } catch (Exception exception) {
                    Intent remoteDataIntent = new Intent(REMOTE_DATA_SYNC_BROADCAST_ACTION);
                    remoteDataIntent.putExtra("isError", true);
                    LocalBroadcastManager.getInstance(RemoteDataSyncService.this).sendBroadcast(remoteDataIntent);
                    MyApplication.isRemoteSyncRunning = false;
                }
            }
        }
    }

    private void handleServerSync() {
        MyApplication.isRemoteSyncRunning = true;
        MyApplication application = ((MyApplication) getApplicationContext());
        FirebaseRemoteConfig firebaseRemoteConfig = application.getFirebaseRemoteConfig();
        // The listener runs once the fetch completes, which can be after onHandleIntent has
        // already returned.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener((task -> {
            try {
                // defer postpones handleFirebaseConfigResponse until subscription, so with
                // subscribeOn it runs on an io thread; without defer, Single.just would evaluate
                // it at once on the listener's thread.
                remoteConfigSubscription = Single.defer(() -> {
                            return Single.just(handleFirebaseConfigResponse(application, task));
                        }).subscribeOn(Schedulers.io())
                        .subscribe(listResponses -> {
                            AppUtil.disposeSubscription(remoteConfigSubscription);
                        }, throwable -> {
                            AppUtil.disposeSubscription(remoteConfigSubscription);
                        });
            } catch (Exception e) {
                AppUtil.logException(e);
            }
        }));

    }


    /**
     * Returns true once the broadcast is sent and false when an exception is caught and logged, in
     * which case no broadcast is sent; unboxing a null task result, for instance, lands in the
     * catch. The subscriber ignores the returned value.
     */
    private boolean handleFirebaseConfigResponse(MyApplication application, Task<Boolean> task) {
        try {
            boolean updated;
            if (task.isSuccessful()) {
                updated = task.getResult();
                // fetchAndActivate yields true only when fetched values were activated, so the
                // three rebuilds are skipped when the config is unchanged.
                if (updated) {
                    application.updatePremiumTemplates();
                    application.updateTemplateCategories();
                    application.updateLogoTemplateCategories();
                }
                Log.d("RemoteConfig", "Config params updated: " + updated);
                Intent intent = new Intent(REMOTE_DATA_SYNC_BROADCAST_ACTION);
                intent.putExtra("updated", updated);
                LocalBroadcastManager.getInstance(RemoteDataSyncService.this).sendBroadcast(intent);
                MyApplication.isRemoteSyncRunning = false;
            } else {
                Intent intent = new Intent(REMOTE_DATA_SYNC_BROADCAST_ACTION);
                intent.putExtra("isError", true);
                LocalBroadcastManager.getInstance(RemoteDataSyncService.this).sendBroadcast(intent);
                MyApplication.isRemoteSyncRunning = false;
            }
        } catch (Exception e) {
            AppUtil.logException(e);
            return false;
        }
        return true;

    }


}
