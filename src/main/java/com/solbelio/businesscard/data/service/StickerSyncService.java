/*
 * Runs a sticker data sync off the main thread and then tells in-process listeners that it has
 * ended. startStickerSync sends an intent carrying the private action, and onHandleIntent passes
 * only that action on to handleStickerSync. handleStickerSync calls
 * AppServerDataHandler.getNeededData on the RxJava io scheduler with a callback. Each of the three
 * outcomes (success, failure, no change) clears MyApplication.isStickerSyncRunning and sends the
 * same STICKER_SYNC_BROADCAST_ACTION local broadcast, so a receiver cannot tell the outcomes apart
 * from the intent.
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

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class StickerSyncService extends IntentService {
    /**
     * Private action, so only intents built by startStickerSync lead to a sync; onHandleIntent
     * drops any other action.
     */
    private static final String STICKER_SYNC = "com.solbelio.businesscard.data.service.action.STICKER_SYNC";

    /**
     * Public so receivers can register for it with LocalBroadcastManager; the broadcast carries no
     * extras.
     */
    public static final String STICKER_SYNC_BROADCAST_ACTION = "com.solbelio.businesscard.data.service.action.STICKER_SYNC_BROADCAST_ACTION";


    /**
     * Kept in a field so the success and error handlers of the same Single can dispose it once it
     * has finished.
     */
    Disposable stickerSubscription;

    public StickerSyncService() {
        super("StickerSyncService");
    }


    private void handleStickerSync() {
        try {

            // All three outcomes run the same two steps: clear the running flag, then broadcast.
            AppServerDataHandler.AppDataNewCallback notifyStickerSync = new AppServerDataHandler.AppDataNewCallback() {
                @Override
                public void onFetchAppDataSuccess() {
                    Intent broadcastIntent = new Intent(STICKER_SYNC_BROADCAST_ACTION);
                    MyApplication.isStickerSyncRunning = false;
                    LocalBroadcastManager.getInstance(StickerSyncService.this).sendBroadcast(broadcastIntent);
                }

                @Override
                public void onFetchAppDataFailed(AppErrors appErrors) {
                    Intent broadcastIntent = new Intent(STICKER_SYNC_BROADCAST_ACTION);
                    MyApplication.isStickerSyncRunning = false;
                    LocalBroadcastManager.getInstance(StickerSyncService.this).sendBroadcast(broadcastIntent);
                }

                @Override
                public void onFetchAppDataNoChange() {
                    Intent broadcastIntent = new Intent(STICKER_SYNC_BROADCAST_ACTION);
                    MyApplication.isStickerSyncRunning = false;
                    LocalBroadcastManager.getInstance(StickerSyncService.this).sendBroadcast(broadcastIntent);
                }
            };


            // defer delays getNeededData until subscription, and subscribeOn moves that to an io
            // thread, so handleStickerSync returns before the sync is done; the returned value
            // itself is ignored.
            stickerSubscription = Single.defer(() -> Single.just(
                    AppServerDataHandler.getInstance(StickerSyncService.this)
                            .getNeededData(notifyStickerSync)))
                    .subscribeOn(Schedulers.io())
                    .subscribe(result -> {
                        AppUtil.disposeSubscription(stickerSubscription);
                    }, error -> {
                        AppUtil.disposeSubscription(stickerSubscription);
                    });

        } catch (Exception e) {
            // Only exceptions thrown while building the chain land here; errors inside
            // getNeededData reach the error handler above.
            AppUtil.logException(e);
        }
    }

    public static void startStickerSync(Context context) {
        try {
            // When canStartService returns false, nothing starts, the running flag is left as it
            // is and no broadcast is sent.
            if (AppUtil.canStartService(context)) {
                Intent intent = new Intent(context, StickerSyncService.class);
                intent.setAction(STICKER_SYNC);
                context.startService(intent);
            }
        } catch (Exception e) {
            // A failure to start is recorded to Crashlytics instead of being thrown to the caller.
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
}
