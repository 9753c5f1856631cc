/*
 * Shows the startup screen while a StartupTask runs, then uses the task's result to pick the next
 * screen: HomeActivity when the result is true, otherwise the language change screen started for a
 * result. Before leaving, it may initialize MobileAds, and only when the network is up, the user
 * is not premium and the remote flag "bcard_show_ad" is on. A second remote flag decides whether
 * leaving waits for the initialize callback. The flags activityPaused and activityStopped, set by
 * lifecycle callbacks, gate every step: completion is ignored while stopped, and while paused or
 * stopped a next button replaces automatic navigation.
 */
package com.galterix.generalappnew.ui.view.Startup;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.R;
import com.galterix.generalappnew.ui.view.Home.HomeActivity;
import com.galterix.generalappnew.ui.view.common.LanguageChangeActivity;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.LocaleHelper;
import com.galterix.generalappnew.util.PreferenceManager;

import com.google.android.gms.ads.MobileAds;

public class StartupActivity extends AppCompatActivity implements BackgroundTaskListener {
    /**
     * Request code handed to the language change screen when it is started for a result.
     */
    public static final int REQUEST_CODE = 100;
    private static final String TAG = "StartupActivity";
    private StartupTask startupTask;
    private boolean activityPaused;
    private boolean activityStopped;
    boolean isFirstTime;
    /**
     * Holds the task result: true for a launch after the first, which sends the user to
     * HomeActivity.
     */
    boolean isLanguageSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MyTag", "Start Application");
        setContentView(R.layout.activity_startup);
        try {
            // The activity passes itself as the context. Because it implements
            // BackgroundTaskListener, the task reports back through onTaskCompleted.
            startupTask = new StartupTask(this);
            startupTask.execute();
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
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
        Log.d("MyTag", "On Stop startup activity");
        try {
            if (startupTask != null && startupTask.getStatus() != AsyncTask.Status.FINISHED) {
                // AsyncTask does not call onPostExecute after a cancel, so onTaskCompleted will
                // not run for this task; onStart runs it again.
                startupTask.cancel(true);
            }
        } catch (Exception e) {}
    }

    @Override
    public void onTaskStart(Object object) {

    }

    @Override
    public void onTaskCompleted(Object object) {
        try {
            // Nothing moves on while the activity is stopped. afterAdInitialize checks the same
            // flag again later, because the ad callback can arrive after a stop.
            if (activityStopped) return;
            // The null from a failed task falls back to the stored first-launch flag, so startup
            // still moves on.
            if (!(object instanceof Boolean)) {
                object = !((MyApplication) getApplicationContext()).getPreferenceManager().isFirstTime();
            }
            if (object instanceof Boolean) {
                // The task returns the opposite of the first-launch flag, so a returning user
                // gives true here and a first launch gives false.
                isLanguageSet = (boolean) object;
                Log.d(TAG, "onTaskCompleted: " + isLanguageSet);
                // Called from onPostExecute, this is already the main thread, so the block runs at
                // once.
                runOnUiThread(() -> {
                    try {
                        PreferenceManager preferenceManager=((MyApplication) getApplicationContext()).getPreferenceManager();
                        // All three checks must pass before ads are initialized. Any exception
                        // inside this block still reaches afterAdInitialize through the catch
                        // below.
                        if (AppUtil.isNetworkAvailable(this) && !preferenceManager.isPremium()&&AppUtil.getRemoteBooleanValue(this,"bcard_show_ad")) {
                            AppUtil.addFirebaseLog("StartupActivity","Start Ad init: ");
                            boolean waitInit = AppUtil.getRemoteBooleanValue(this, "bcard_wait_ad_init");
                            // With the remote flag on, the next screen opens only from the MobileAds.initialize
                            // callback. Otherwise it opens at once and the callback only logs.
                            if (waitInit) {
                                AppUtil.addFirebaseLog("StartupActivity","onTaskCompleted: Will wait for init to complete");
                                MobileAds.initialize(this, initializationStatus -> {
                                    AppUtil.addFirebaseLog("StartupActivity","onInitializationComplete: ");
                                    afterAdInitialize();
                                });
                                AppUtil.addFirebaseLog("StartupActivity","End Ad init: ");
                            } else {
                                MobileAds.initialize(this, initializationStatus -> {
                                    AppUtil.addFirebaseLog("StartupActivity","onInitializationComplete: ");
                                });
                                AppUtil.addFirebaseLog("StartupActivity","End Ad init: ");
                                afterAdInitialize();
                            }
                        } else {
                            Log.d(TAG, "onTaskCompleted: Skipped Ad");
                            afterAdInitialize();
                        }
                    } catch (Exception e) {
                        // Navigation is tried even after a failure so the user is not left on the
                        // startup screen. The inner catch covers a second failure the same way.
                        try {
                            AppUtil.logException(e);
                            afterAdInitialize();
                        } catch (Exception ex) {
                            AppUtil.logException(ex);
                            afterAdInitialize();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.d("MyTag", "Error on task completed");
        }
    }

    @Override
    public void displayProgress(int progress) {

    }

    @Override
    public void displayMessage(String message) {

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The activity is built on the context that LocaleHelper.onAttach returns, so its
        // resources follow what that helper sets.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Leaves the startup screen. It can be reached from the MobileAds callback, so the work is
     * posted to the main thread before any view or activity call.
     */
    private void afterAdInitialize() {
        try {
            runOnUiThread(() -> {
                Intent intent = null;
                try {
                    // When not in the foreground, the progress bar is hidden and nextButton is
                    // shown. Its click calls this method again, so the user can continue by hand
                    // once the activity is resumed.
                    if (activityStopped || activityPaused) {
                        Log.d(TAG, "afterAdInitialize: Activity Paused. Showing next button");
                        Button button = (Button) findViewById(R.id.nextButton);
                        button.setVisibility(View.VISIBLE);
                        button.setOnClickListener(v -> {
                            afterAdInitialize();
                        });
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        return;
                    }
                    if (isLanguageSet) {
                        intent = new Intent(StartupActivity.this, HomeActivity.class);
                    } else {
                        // The language screen starts here itself, so intent stays null and the
                        // startActivity below is skipped.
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
}
