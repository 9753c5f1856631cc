/*
 * Hosts the home screen: a grid of menu entries that open the editor and galleries through the ad
 * helper, a rectangle banner ad, and either an upgrade button or premium and support buttons
 * depending on premium status. It also shows an update prompt and a notification-permission
 * prompt, each guarded by a flag on MyApplication so later checks are skipped once it is set.
 * onCreate starts four sync services and registers a local broadcast receiver; when a sync
 * broadcast reports a successful update, the receiver rechecks the template source and the update
 * prompt. onPostResume recreates the screen if the language changed, then refreshes buttons, menus
 * and prompts. isActivityStopped, toggled in onStart and onStop, keeps both prompts from being
 * shown while the screen is not visible.
 */
package com.solbelio.businesscard.ui.view.Home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.interactor.AppServerDataHandler;
import com.solbelio.businesscard.data.model.HomeMenuItem;
import com.solbelio.businesscard.data.service.RemoteDataSyncService;
import com.solbelio.businesscard.data.service.BgSyncService;
import com.solbelio.businesscard.data.service.ServerSyncService;
import com.solbelio.businesscard.data.service.StickerSyncService;
import com.solbelio.businesscard.ui.view.EditorActivity;
import com.solbelio.businesscard.ui.view.Image.ImageListActivity;
import com.solbelio.businesscard.ui.view.Image.NewImageListActivity;
import com.solbelio.businesscard.ui.view.common.FeedbackFragment;
import com.solbelio.businesscard.ui.view.common.LanguageChangeActivity;
import com.solbelio.businesscard.ui.view.common.NewRatingDialog;
import com.solbelio.businesscard.ui.view.common.NotificationPermissionDialog;
import com.solbelio.businesscard.ui.view.common.PurchaseDialogWithSlideSinglePage;
import com.solbelio.businesscard.ui.view.common.UpdateDialog;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.BillingManager;
import com.solbelio.businesscard.util.LocaleHelper;
import com.solbelio.businesscard.util.MyAdUtil;
import com.solbelio.businesscard.util.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bumptech.glide.Glide;
import io.reactivex.rxjava3.disposables.Disposable;

public class HomeActivity extends AppCompatActivity
        implements HomeMenuAdapter.HomeMenuListener, NotificationPermissionDialog.NotificationPermissionDialogListener {
    private static final String TAG = "HomeActivity";
    RecyclerView homeMenu;
    RecyclerView horizontalMenu;
    BillingManager billingManager;
    View upgradeButton, premiumButton, contactButton;
    /**
     * Subscription to the ad helper's home-ad load status; disposed as soon as the ad is attached,
     * and again in onDestroy.
     */
    Disposable homeAdSubscription;
    private AdView adView;
    private static boolean rateNowShowed = false;
    private static boolean isUpdateShown = false;
    /**
     * Language in effect when onCreate ran; onPostResume compares it with the current language to
     * decide whether to recreate the screen.
     */
    private String loadedLanguage = "";
    PreferenceManager preferenceManager;
    String countdownScreen;
    private MyAdUtil myAdUtil;
    /**
     * True from onStop until the next onStart; checkUpdate and checkNotifPermission return early
     * while it is set.
     */
    private boolean isActivityStopped;
    BroadcastReceiver remoteSyncReceiver;
    /**
     * Set in onCreate because registerForActivityResult must be called before the activity reaches
     * the started state; launching it later only reuses this registration.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher;
    private boolean isActivityPaused;

    /**
     * Opens the home screen from any context, adding a showRating extra set to true.
     */
    public static void startHomeActivity(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("showRating", true);
        context.startActivity(intent);
    }

    /**
     * Works only on Android 13 and later, where POST_NOTIFICATIONS is a runtime permission. If it
     * is not granted and the system says a rationale is due, the app's own explanation dialog is
     * shown first, and its Next choice comes back through onNotifPermissionNextSelected; otherwise
     * the system prompt is launched directly. The flag is set even on older versions or when
     * already granted, so later calls skip the check; if an exception is thrown before that line,
     * the flag stays false and the next resume tries again.
     */
    private void checkNotifPermission() {
        try {
            if (isActivityStopped) {
                return;
            }
            if (MyApplication.notifPermissionDialogDisplayed) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                int permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
                Log.d(TAG, "onCreate: permissionResult" + permissionResult);
                // not granted
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        // show our dialog
                        MyApplication myApp = (MyApplication) getApplicationContext();
                        NotificationPermissionDialog.showDialogForced(getSupportFragmentManager(), myApp);
                    } else {
                        // request system permission
                        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                    }
                }
            }
            MyApplication.notifPermissionDialogDisplayed = true;
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper before any resources are read, so this
        // screen resolves resources with the context LocaleHelper returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Compares the installed versionCode with the remote config value bcard_latest_version and
     * shows the update dialog only when the remote value is positive and larger: remote 42 against
     * installed 40 shows it, while 0 or 40 does not. The flag is set after any completed check, so
     * later calls return early; an exception before that line leaves it unset and the check runs
     * again on the next call.
     */
    private void checkUpdate() {
        try {
            if (isActivityStopped) {
                return;
            }
            if (MyApplication.updateDialogDisplayed) {
                return;
            }
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            long latestVerison = AppUtil.getRemoteLongValue(this, "bcard_latest_version");
            if (latestVerison > 0 && latestVerison > versionCode) {
                UpdateDialog.showDialog(getSupportFragmentManager());
            }
            MyApplication.updateDialogDisplayed = true;
        } catch (Exception e) {
            AppUtil.logException(e);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the window setup comes first;
        // the orientation is locked to landscape in either direction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LocaleHelper.onAttach(this, "en");

        setContentView(R.layout.activity_home);
        Log.d("MyTag", "Start Home Activity");
        setTitle(getString(R.string.title_home));
        intializeViews();
        MyApplication myapp = (MyApplication) getApplication();
        preferenceManager = myapp.getPreferenceManager();
        // Captured after the locale setup above, so it matches the language this instance actually
        // loaded.
        loadedLanguage = LocaleHelper.getLanguage(this);
        billingManager = myapp.billingManager;
        myAdUtil = myapp.getMyAdUtil();
        myAdUtil.initializeAd();
        requestPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                    if (isGranted) {
                        AppUtil.trackEvent(this, "NotifRequest", "NotifRequestGranted", "");
                    } else {
                        AppUtil.trackEvent(this, "NotifRequest", "NotifRequestRejected", "");
                    }
                });
        AppUtil.trackScreen(this, "Home Screen");
        // All four background syncs start on every creation, including the recreation that follows
        // a language change.
        ServerSyncService.startServerDataSync(this);
        RemoteDataSyncService.startServerDataSync(this);
        StickerSyncService.startStickerSync(this);
        BgSyncService.startBgSync(this);
        // Extras default to updated=true and isError=false, so a broadcast that carries neither
        // counts as a successful update. On success the receiver rechecks the template source and
        // the update prompt; broadcasts that arrive after the screen is destroyed are ignored.
        remoteSyncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("", "onReceive: ");
                if (isDestroyed()) {
                    return;
                }
                boolean updated = intent.getBooleanExtra("updated", true);
                boolean isError = intent.getBooleanExtra("isError", false);
                if (updated && !isError) {
                    runRemoteSyncLoad(HomeActivity.this);
                    runUpdateCheck(HomeActivity.this);
                }
            }
        };
        // Registered with LocalBroadcastManager, so only in-process broadcasts with exactly this
        // action string reach it; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(remoteSyncReceiver,
                new IntentFilter("com.poster.postermaker.data.service.action.REMOTE_DATA_SYNC_BROADCAST_ACTION"));
        initHomeAd();
        loadMenus();

        ImageButton settingButton = (ImageButton) findViewById(R.id.homeSetting);
        if (settingButton != null) {
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LanguageChangeActivity.startLanguageChangeActivity(HomeActivity.this);
                }
            });
        }
        // Placed after preferenceManager and billingManager are assigned, because
        // showUpgradeButton does nothing while either is null.
        showUpgradeButton();
    }

    /**
     * Called right after setContentView, so every lookup uses the inflated layout; homeMenu has to
     * be found here before loadMenus sets its adapter.
     */
    private void intializeViews() {
        homeMenu = (RecyclerView) findViewById(R.id.homeMenu);
        upgradeButton = findViewById(R.id.upgradeButton);
        premiumButton = findViewById(R.id.premiumButton);
        contactButton = findViewById(R.id.contactSupport);
        ImageView imageView = findViewById(R.id.homelogo);
        Glide.with(this)
                .load("file:///android_asset/app_images/business_card_title.png")
                .into(imageView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Closes the start-side drawer after a selection and reports the item as handled.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_camera) {
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Share is handled here; any other item goes to the default handling.
        if (id == R.id.action_share) {
            AppUtil.shareApp(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the grid from scratch on each call (onCreate and every onPostResume), with a new
     * adapter each time. The grid uses 2 columns in portrait and 3 in any other orientation, so
     * under the sensor-landscape lock set in onCreate it normally has 3.
     */
    private void loadMenus() {
        int columns = 2;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        } else {
            columns = 3;
        }

        List<HomeMenuItem> homeMenuList = new ArrayList();
        // All six entries share one asset image; the third argument is the value that navigate
        // matches, ignoring case.
        homeMenuList.add(new HomeMenuItem("file:///android_asset/app_images/design.png", getString(R.string.homeMenuCreate), "create"));
        homeMenuList.add(new HomeMenuItem("file:///android_asset/app_images/design.png", getString(R.string.homeMenuDownloads), "download"));
        homeMenuList.add(new HomeMenuItem("file:///android_asset/app_images/design.png", getString(R.string.homeMenuSaved), "saved"));
        homeMenuList.add(new HomeMenuItem("file:///android_asset/app_images/design.png", getString(R.string.homeMenuProfile), "profile"));
        homeMenuList.add(new HomeMenuItem("file:///android_asset/app_images/design.png", getString(R.string.homeMenuShare), "share"));
        homeMenuList.add(new HomeMenuItem("file:///android_asset/app_images/design.png", getString(R.string.homeMenuRate), "rate"));
        // A null theme means the adapter never picks the share layout; the row layout then comes
        // from HomeDisplayType.fromString(null).
        homeMenu.setAdapter(new HomeMenuAdapter(this, homeMenuList, null, this));
        homeMenu.setLayoutManager(new GridLayoutManager(this, columns));
    }

    /**
     * Dispatches a menu entry by its value, ignoring case. The four entries that open a screen
     * hand that navigation to myAdUtil.showAd as a callback, so the screen opens from the ad
     * helper rather than directly. share and rate act at once and log an analytics event, and a
     * value that matches no branch does nothing.
     */
    public void navigate(HomeMenuItem menuItem) {
        if (menuItem.getValue().equalsIgnoreCase("create")) {
            myAdUtil.showAd(() -> {
                EditorActivity.openEdit(this, "");
            }, this, true);
        } else if (menuItem.getValue().equalsIgnoreCase("download")) {
            myAdUtil.showAd(() -> {
                ImageListActivity.startImageGallery(this);

            }, this, true);
        } else if (menuItem.getValue().equalsIgnoreCase("saved")) {
            myAdUtil.showAd(() -> {
                NewImageListActivity.startImageEditGallery(this);
            }, this, true);
        } else if (menuItem.getValue().equalsIgnoreCase("profile")) {
            myAdUtil.showAd(() -> {
                EditorActivity.openProfile(this);
            }, this, true);
        } else if (menuItem.getValue().equalsIgnoreCase("share")) {
            AppUtil.shareApp(this);
            AppUtil.trackEvent(this, "Share", "Shared From Home", "");
        } else if (menuItem.getValue().equalsIgnoreCase("rate")) {
            AppUtil.rate(this);
            AppUtil.trackEvent(this, "Rating", "Clicked From Home", "");
        } else if (menuItem.getValue().equalsIgnoreCase("more")) {
            AppUtil.externalUrl(getString(R.string.developer_url), this);
            AppUtil.trackEvent(this, "More Apps", "Clicked", "");
        } else if (menuItem.getValue().equalsIgnoreCase("feedback")) {
            FeedbackFragment.showRating(this, this, getSupportFragmentManager());
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * On a back key-down, shows an exit confirmation and returns true, marking the key as handled.
     * Yes calls finishAffinity, which finishes this screen and those below it in the task that
     * share its affinity; No or cancelling just closes the dialog. Other keys go to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.exitMessage)
                        .setCancelable(true)
                        .setPositiveButton(R.string.exitYes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                HomeActivity.this.finishAffinity();
                            }
                        })
                        .setNegativeButton(R.string.exitNo, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Disposing homeAdSubscription stops a later ad load from calling displayHomeRectangleAd on
     * this destroyed screen; the sync receiver is unregistered so the destroyed screen is not kept.
     */
    @Override
    protected void onDestroy() {
        // Skipped when onCreate did not get far enough to set myAdUtil.
        if (myAdUtil != null) {
            myAdUtil.removeInterListener();
            myAdUtil.resetHomeRectangleAd();
        }
        AppUtil.disposeSubscription(homeAdSubscription);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(remoteSyncReceiver);
        AppUtil.addFirebaseLog(TAG, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (!loadedLanguage.equalsIgnoreCase(LocaleHelper.getLanguage(this))) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }

        if (!NewRatingDialog.showDialogBasedOnCount(getSupportFragmentManager(), this)) {
            NewRatingDialog.showDialogOnEditorBack(getSupportFragmentManager(), this);
        }
        showUpgradeButton();
        loadMenus();
        checkUpdate();
        checkNotifPermission();
    }

    /**
     * Shows the home rectangle ad only for non-premium users, when remote config keys
     * bcard_show_ad and bcard_show_home_ad are both true and a network is available. If the helper
     * already holds a loaded ad, it is attached at once and the helper is marked not loaded, so
     * the same ad is consumed only once. Otherwise the method subscribes to the load-status stream
     * and starts a load unless one is already running. The first LOADED status that arrives with
     * an ad attaches it and ends the subscription.
     */
    private void initHomeAd() {
        if (preferenceManager.isPremium()) {
            return;
        } else if (AppUtil.getRemoteBooleanValue(this, "bcard_show_ad") == false) {
            return;
        } else if (AppUtil.getRemoteBooleanValue(this, "bcard_show_home_ad") == false) {
            return;
        } else if (AppUtil.isNetworkAvailable(this) == false) {
            return;
        }
        AppUtil.addFirebaseLog(TAG, "onCreate: 1st if complete");
        if (myAdUtil != null) {
            if (myAdUtil.homeRectangleAdLoadStatus == MyAdUtil.AdLoadStatus.LOADED && myAdUtil.getHomeRectangleAd() != null) {
                AppUtil.addFirebaseLog(TAG, "initAdmobBannerAd: Ad already loaded. Displaying");
                displayHomeRectangleAd(myAdUtil.getHomeRectangleAd());
                myAdUtil.setHomeRectangleAdNotLoaded();
            } else {
                homeAdSubscription = myAdUtil.homeRectangleAdObservable.subscribe(status -> {
                    try {
                        if (status == MyAdUtil.AdLoadStatus.LOADED && myAdUtil.getHomeRectangleAd() != null) {
                            AppUtil.addFirebaseLog(TAG, "initAdmobBannerAd: Loaded. Displaying");
                            // Ad loaded. Display it
                            displayHomeRectangleAd(myAdUtil.getHomeRectangleAd());
                            myAdUtil.setHomeRectangleAdNotLoaded();
                            AppUtil.disposeSubscription(homeAdSubscription);
                        }
                    } catch (Exception e) {
                        AppUtil.logException(e);
                    }
                });
                AppUtil.addFirebaseLog(TAG, "initAdmobBannerAd: Not loaded. Loading");
                if (myAdUtil.homeRectangleAdLoadStatus != MyAdUtil.AdLoadStatus.LOADING) {
                    myAdUtil.loadHomeAd();
                }
            }
        }
        AppUtil.addFirebaseLog(TAG, "onCreate: init fb complete");
    }

    /**
     * Makes the banner container visible and replaces any earlier child with the given ad, so only
     * one ad is shown; a null ad leaves the container untouched. Errors such as the ad view
     * already having another parent are logged rather than thrown.
     */
    private void displayHomeRectangleAd(AdView ad) {

        if (ad != null) {
            try {
                LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
                bannerContainer.setVisibility(View.VISIBLE);
                if (bannerContainer.getChildCount() > 0) {
                    bannerContainer.removeAllViews();
                }
                bannerContainer.addView(ad);
            } catch (Exception e) {
                AppUtil.logException(e);
            }
        }
    }

    @Override
    public void onMenuSelected(HomeMenuItem menuItem) {
        navigate(menuItem);
    }

    /**
     * Compares the template source the data handler last loaded with the current
     * bcard_templateSource remote value, ignoring case. If they differ and no server sync is
     * running, a new server sync starts: a loaded source of "a" with config "b" starts one, while
     * "A" against "a" does not. Nothing happens while no source has been loaded yet, that is,
     * while it is null.
     */
    private void loadOnRemoteSync() {
        MyApplication myApplication = (MyApplication) getApplicationContext();
        AppServerDataHandler appServerDataHandler = AppServerDataHandler.getInstance(this);

        String mSource = appServerDataHandler.templateSourceLoaded;
        if (mSource != null && !mSource.equalsIgnoreCase(myApplication.mFirebaseRemoteConfig.getString("bcard_templateSource"))) {
            if (!MyApplication.isServerSyncRunning) {
                ServerSyncService.startServerDataSync(this);
            }
        }
    }

    /**
     * Called from the sync receiver with this activity, so the update check runs on the instance
     * that registered the receiver.
     */
    static void runUpdateCheck(HomeActivity homeActivity) {
        homeActivity.checkUpdate();
    }

    static void runRemoteSyncLoad(HomeActivity homeActivity) {
        homeActivity.loadOnRemoteSync();
    }

    /**
     * Premium users get the ad area hidden, the support and premium buttons shown and the upgrade
     * button hidden, with support opening the feedback dialog. Everyone else gets the reverse,
     * with upgrade opening the purchase dialog. The method does nothing until both managers are
     * set, and each call attaches a fresh click listener that replaces the previous one.
     */
    private void showUpgradeButton() {
        if (preferenceManager != null && billingManager != null) {
            if (preferenceManager.isPremium()) {
                if (findViewById(R.id.adLayout) != null) {
                    findViewById(R.id.adLayout).setVisibility(View.GONE);
                }

                AppUtil.setVisibility(contactButton, View.VISIBLE);
                AppUtil.setVisibility(premiumButton, View.VISIBLE);
                AppUtil.setVisibility(upgradeButton, View.GONE);
                if (contactButton != null) {
                    contactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FeedbackFragment.showRating(HomeActivity.this, HomeActivity.this, getSupportFragmentManager());
                        }
                    });
                }


            } else {
                if (findViewById(R.id.adLayout) != null) {
                    findViewById(R.id.adLayout).setVisibility(View.VISIBLE);
                }

                AppUtil.setVisibility(contactButton, View.GONE);
                AppUtil.setVisibility(premiumButton, View.GONE);
                AppUtil.setVisibility(upgradeButton, View.VISIBLE);
                if (upgradeButton != null) {
                    upgradeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PurchaseDialogWithSlideSinglePage.showDialog(getSupportFragmentManager());
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onNotifPermissionNextSelected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // request system permission
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on each start so the prompts can run again once the screen is visible.
        isActivityStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
        // Set after the screen leaves view so that pending update or permission checks return
        // without showing a dialog.
        isActivityStopped = true;
    }

}
