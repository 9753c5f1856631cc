/*
 * Runs the launch screen: it starts a StartupTask and, when the result arrives, decides whether to
 * deal with ads before moving to the home screen or the language picker. Depending on network,
 * premium status and remote flags, the flow goes straight to afterAdInitialize or initialises the
 * ad SDK. If under five seconds have passed since onCreate, it then waits in onlyPreloadAds for
 * the home and interstitial ads, until both report or a countdown ends. Lifecycle flags record
 * whether the screen is paused or stopped, and navigation waits behind a Next button while either
 * is set. onDestroy releases the subscriptions and the countdown.
 */
package com.solbelio.businesscard.ui.view.Startup;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.ui.view.Home.HomeActivity;
import com.solbelio.businesscard.ui.view.common.LanguageChangeActivity;
import com.solbelio.businesscard.ui.view.common.UpdateDialog;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.LocaleHelper;
import com.solbelio.businesscard.util.MyAdUtil;
import com.solbelio.businesscard.util.PreferenceManager;

import io.reactivex.rxjava3.disposables.Disposable;
import org.apache.commons.lang3.time.StopWatch;

public class StartupActivity extends AppCompatActivity implements BackgroundTaskListener {
    private static final String TAG = "StartupActivity";
    /**
     * Request code passed when opening the language picker for a result.
     */
    public static final int REQUEST_CODE = 100;
    StopWatch stopWatch;
    /**
     * Ads are preloaded only when the stop watch reads under 5000 ms at the point the decision is
     * made.
     */
    private static final int START_TIME_FOR_ONLY_PRELOAD = 5 * 1000;
    /**
     * 15000 / 2 = 7500 ms, the total time since onCreate after which the preload wait is
     * abandoned.
     */
    private static final int WAIT_TIME_FOR_ONLY_PRELOAD = 15 * 1000 / 2;
    boolean isFirstTime;
    boolean isLanguageSet;
    private StartupTask startupTask;
    private boolean activityStopped;
    private boolean activityPaused;

    /**
     * checkPreloadAdCompleted continues only when both of these flags are true.
     */
    private boolean isPreloadHomeAdCompleted;
    private boolean isPreloadInterAdCompleted;
    private Disposable homeAdSubscription;
    private Disposable interAdSubscription;
    private CountDownTimer onlyPreloadTimer;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets LocaleHelper replace the base context before any resource of this activity is
        // loaded.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MyTag","Start Application");
        setContentView(R.layout.activity_startup);
        try {
            stopWatch = new StopWatch();
            // The stop watch starts here, so every elapsed-time check measures from the creation
            // of this activity.
            stopWatch.start();
            startupTask = new StartupTask(this);
            startupTask.execute();
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            Log.d(TAG, "onDestroy: ");
            AppUtil.disposeSubscription(homeAdSubscription);
            AppUtil.disposeSubscription(interAdSubscription);
            if(onlyPreloadTimer!=null){
                onlyPreloadTimer.cancel();
            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        // afterAdInitialize reads this flag to hold navigation while the screen is not in front.
        activityPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityPaused = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityStopped = false;
        // A task that onStop cancelled runs again, so the next screen still opens.
        if (startupTask != null && startupTask.isCancelled()) {
            startupTask = new StartupTask(this);
            startupTask.execute();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityStopped = true;
        Log.d("MyTag","On Stop startup activity");
        try {
            if (startupTask != null && startupTask.getStatus() != AsyncTask.Status.FINISHED) {
                // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so
                // onTaskCompleted does not follow a stop; onStart runs the task again.
                startupTask.cancel(true);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onTaskStart(Object result) {

    }

    @Override
    public void onTaskCompleted(Object result) {
        try {
            // A result that arrives after onStop is ignored.
            if (activityStopped) {
                return;
            }
            // The task returns null when its context is gone or it threw; the stored first-launch
            // flag then stands in, so startup still moves on.
            if (!(result instanceof Boolean)) {
                // Inverts the first-launch flag to match the value the task itself would have
                // returned.
                result = !((MyApplication) getApplicationContext()).getPreferenceManager().isFirstTime();
            }
            if (result instanceof Boolean) {
                // True means the user is past first launch; afterAdInitialize uses it to choose
                // the home screen over the language picker.
                isLanguageSet = (Boolean) result;
                Log.d(TAG, "onTaskCompleted: " + isLanguageSet);
                runOnUiThread(()->{
                    try {
                        PreferenceManager preferenceManager = ((MyApplication)getApplicationContext()).getPreferenceManager();
                        // Any one of these conditions skips ads: no network, a premium user, or
                        // the remote flag bcard_show_ad being false.
                        if (!AppUtil.isNetworkAvailable(StartupActivity.this) || (preferenceManager.isPremium()) || !AppUtil.getRemoteBooleanValue(StartupActivity.this, "bcard_show_ad")) {
                            Log.d(TAG, "onTaskCompleted: Skipped Ad");
                            afterAdInitialize();
                    }else{
                        try {
                            AppUtil.addFirebaseLog(TAG, "Start Ad init: ");
                            boolean bcard_wait_ad_init = AppUtil.getRemoteBooleanValue(StartupActivity.this, "bcard_wait_ad_init");
                            if(bcard_wait_ad_init){
                                AppUtil.addFirebaseLog(TAG, "onTaskCompleted: Will wait for init to complete");
                                // With bcard_wait_ad_init set, the elapsed-time check runs only
                                // inside the initialisation callback, so time spent initialising
                                // counts against the 5000 ms limit. For example, if initialisation
                                // finishes at 6200 ms, preloading is skipped and afterAdInitialize
                                // runs.
                                com.google.android.gms.ads.MobileAds.initialize(StartupActivity.this, initializationStatus -> {
                                    AppUtil.addFirebaseLog(TAG, "onInitializationComplete: "+(stopWatch!=null?stopWatch.getTime():0));
                                    if(stopWatch!=null){
                                        if(stopWatch.getTime() < START_TIME_FOR_ONLY_PRELOAD){
                                            onlyPreloadAds();

                                        }else {
                                            afterAdInitialize();
                                        }
                                    }else {
                                        afterAdInitialize();
                                    }
                                });
                                AppUtil.addFirebaseLog(TAG, "End Ad init: ");
                            }else{
                                // Without the flag, initialisation goes on in the background and
                                // the elapsed-time check below runs at once.
                                com.google.android.gms.ads.MobileAds.initialize(StartupActivity.this, initializationStatus -> {
                                    AppUtil.addFirebaseLog(TAG, "onInitializationComplete: ");

                                });
                                AppUtil.addFirebaseLog(TAG, "End Ad init: "+(stopWatch!=null?stopWatch.getTime():0));
                                if(stopWatch!=null){
                                    if(stopWatch.getTime() < START_TIME_FOR_ONLY_PRELOAD){
                                        onlyPreloadAds();
                                    }else {
                                        afterAdInitialize();
                                    }
                                }else {
                                    afterAdInitialize();
                                }
                            }
                        } catch (Exception e) {
                            AppUtil.logException(e);
                            // A failure while setting up ads still moves startup on, so the screen
                            // does not stay on the progress bar.
                            afterAdInitialize();
                        }
                    }
                    }catch (Exception e){
                        AppUtil.logException(e);
                        afterAdInitialize();
                    }
                });

            }
        } catch (Exception e) {
            Log.d("MyTag","Error on task completed");
        }
    }

    @Override
    public void displayProgress(int progress) {

    }

    @Override
    public void displayMessage(String message) {

    }
    /**
     * Leaves the launch screen: it opens HomeActivity when isLanguageSet is true and the language
     * picker otherwise. While the screen is paused or stopped, it instead shows a Next button that
     * calls this method again and hides the progress bar. It is reached from the direct path, from
     * the preload completion check and from the countdown finish.
     */
    private void afterAdInitialize() {
        try {
            runOnUiThread(() -> {
                try {
                    if (activityStopped || activityPaused) {
                        Log.d(TAG, "afterAdInitialize: Activity Paused. Showing next button");
                        Button nextButton = findViewById(R.id.nextButton);
                        nextButton.setVisibility(View.VISIBLE);
                        // Tapping Next repeats the whole method, including the version check
                        // below.
                        nextButton.setOnClickListener(view -> afterAdInitialize());
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        return;
                    }


                    Intent intent = null;

                    if (isLanguageSet) {
                        if (!activityStopped) {
                            // The remote version check runs only for returning users, and a value
                            // of 0 or below skips it. If bcard_latest_version is above 102000 and
                            // bcard_force_latest_version is true, the update dialog is shown and
                            // no screen is opened.
                            long newVersion = AppUtil.getRemoteLongValue(this, "bcard_latest_version");
                            if (newVersion > 0) {
                                long fullVersion = 102000;
                                if (newVersion > fullVersion) {
                                    boolean isForced = AppUtil.getRemoteBooleanValue(this, "bcard_force_latest_version");
                                    if (isForced) {
                                        UpdateDialog.showDialog(getSupportFragmentManager());
                                        return;
                                    }
                                }
                            }
                        }
                        intent = new Intent(StartupActivity.this, HomeActivity.class);
                    } else {
                        // The picker is started for a result with REQUEST_CODE, so intent stays
                        // null and no second activity opens below.
                        LanguageChangeActivity.startLanguageChangeActivityWithResult(this, REQUEST_CODE);
                    }


                    if (intent != null) {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    AppUtil.logException(e);
                }


            });
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }
    /**
     * Both ad callbacks call this method, and it continues only once both have reported. It then
     * drops the subscriptions and cancels the countdown, so afterAdInitialize runs from here and
     * not a second time from onFinish.
     */
    private void checkPreloadAdCompleted(){
        if(isPreloadHomeAdCompleted && isPreloadInterAdCompleted){
            AppUtil.addFirebaseLog(TAG,"checkPreloadAdCompleted: Preload Completed");
            AppUtil.disposeSubscription(homeAdSubscription);
            AppUtil.disposeSubscription(interAdSubscription);
            if(onlyPreloadTimer!=null){
                onlyPreloadTimer.cancel();
            }
            afterAdInitialize();
        }
    }
    private void onlyPreloadAds() {
        // When the remote flag only_preload_home_ad is false, nothing is preloaded and startup
        // continues at once.
        boolean onlyPreloadHomeAd = AppUtil.getRemoteBooleanValue(this, "only_preload_home_ad");
        if(onlyPreloadHomeAd){
            try {

                AppUtil.addFirebaseLog(TAG, "onlyPreloadAds: ");

                AppUtil.trackEvent(this,"only_preload_ad","only_preload_ad","");
                MyAdUtil myAdUtil = ((MyApplication) getApplicationContext()).getMyAdUtil();
                myAdUtil.loadHomeAd();
                homeAdSubscription = myAdUtil.homeRectangleAdObservable.subscribe(adLoadStatus -> {
                    MyAdUtil.AdLoadStatus loadStatus = (MyAdUtil.AdLoadStatus) adLoadStatus;
                    // The home ad counts as finished on either LOADED or LOAD_FAILED; any other
                    // status keeps waiting.
                    if(loadStatus == MyAdUtil.AdLoadStatus.LOADED || loadStatus == MyAdUtil.AdLoadStatus.LOAD_FAILED){
                        isPreloadHomeAdCompleted = true;
                        checkPreloadAdCompleted();
                    }
                });
                myAdUtil.initializeAd();
                interAdSubscription = myAdUtil.interAdObservable.subscribe(adLoadStatus -> {
                    // Any emission from the interstitial observable marks it finished, whatever
                    // its status.
                    isPreloadInterAdCompleted = true;
                    checkPreloadAdCompleted();

                });
                // Give up waiting for the preload once the total startup wait has elapsed
                onlyPreloadTimer = new CountDownTimer(WAIT_TIME_FOR_ONLY_PRELOAD - (stopWatch.getTime()),500) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        AppUtil.addFirebaseLog(TAG, "onFinish: Only Preload timeout");
                        // Disposing here stops a late ad result from reaching
                        // checkPreloadAdCompleted and navigating a second time.
                        AppUtil.disposeSubscription(homeAdSubscription);
                        AppUtil.disposeSubscription(interAdSubscription);
                        afterAdInitialize();
                    }
                }.start();
            } catch (Exception e) {
                AppUtil.logException(e);
            }
        }else {
            afterAdInitialize();
        }
    }
}
