/*
 * Fetches data through AppServerDataHandler.getNeededData, run as a Single on the RxJava io
 * scheduler, and reports through a local broadcast on STICKER_SYNC_BROADCAST_ACTION.
 * startStickerSync gates on AppUtil.canStartService and records start failures to Crashlytics;
 * onHandleIntent acts only on STICKER_SYNC. The callback handed to getNeededData, not the Single,
 * ends the sync: each of its three outcomes clears MyApplication.isStickerSyncRunning and
 * broadcasts, while the Single's handlers only dispose the subscription.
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

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class StickerSyncService extends IntentService {
    public static final String STICKER_SYNC_BROADCAST_ACTION = "com.galterix.generalappnew.data.service.action.STICKER_SYNC_BROADCAST_ACTION";
    private static final String STICKER_SYNC = "com.galterix.generalappnew.data.service.action.STICKER_SYNC";
    /**
     * Kept in a field so the subscriber can dispose the subscription that delivered it.
     */
    Disposable stickerSubscription;

    public StickerSyncService() {
        super("StickerSyncService");
    }


    public static void startStickerSync(Context context) {

        try {

            if (AppUtil.canStartService(context)) {
                Intent intent = new Intent(context, StickerSyncService.class);
                intent.setAction(STICKER_SYNC);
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
            if (STICKER_SYNC.equals(action)) {
                handleStickerSync();
            }
        }
    }


    private void handleStickerSync() {
        try {
            // All three outcomes send the same broadcast with no extras, so receivers cannot tell
            // failure, no change and success apart from the intent; they only learn that the sync
            // ended.
            AppServerDataHandler.AppDataNewCallback callback = new AppServerDataHandler.AppDataNewCallback() {
                @Override
                public void onFetchAppDataFailed(AppErrors error) {
                    Intent intent = new Intent(STICKER_SYNC_BROADCAST_ACTION);
                    MyApplication.isStickerSyncRunning = false;
                    LocalBroadcastManager.getInstance(StickerSyncService.this).sendBroadcast(intent);
                }

                @Override
                public void onFetchAppDataNoChange() {
                    Intent intent = new Intent(STICKER_SYNC_BROADCAST_ACTION);
                    MyApplication.isStickerSyncRunning = false;
                    LocalBroadcastManager.getInstance(StickerSyncService.this).sendBroadcast(intent);
                }

                @Override
                public void onFetchAppDataSuccess() {
                    Intent intent = new Intent(STICKER_SYNC_BROADCAST_ACTION);
                    MyApplication.isStickerSyncRunning = false;
                    LocalBroadcastManager.getInstance(StickerSyncService.this).sendBroadcast(intent);
                }
            };

            // defer delays getNeededData until subscription, so the call runs on an io thread and
            // onHandleIntent returns right after subscribe; the emitted return value is ignored.
            stickerSubscription = Single.defer(() -> {
                        return Single.just(
                                AppServerDataHandler.getInstance(StickerSyncService.this).getNeededData(callback));


                    }).subscribeOn(Schedulers.io())
                    .subscribe(listResponses -> {
                        // Disposed on both outcomes; clearing the flag and broadcasting are left
                        // to the callback.
                        AppUtil.disposeSubscription(stickerSubscription);
                    }, throwable -> {
                        AppUtil.disposeSubscription(stickerSubscription);
                    });
        } catch (Exception e) {
            // Reached only by exceptions raised while building or subscribing; an exception thrown
            // by getNeededData goes to the error handler instead.
            AppUtil.logException(e);
        }

    }
}
