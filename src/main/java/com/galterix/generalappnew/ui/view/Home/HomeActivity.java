/*
 * Runs the home screen of the app. onCreate locks the window to sensor landscape and fullscreen,
 * builds the menu grid and an optional ad, starts three sync services, and registers a local
 * receiver that may start another server sync. Taps on rows of HomeMenuAdapter come back through
 * onMenuSelected into navigate, which picks an action by the item's value string. Opening a screen
 * goes through MyAdUtil.showAd with a callback. Sharing, rating and the other actions run
 * directly. Each onPostResume restarts the activity if the language has changed, offers a rating
 * dialog, and rebuilds the premium buttons and the menu, so changes made on other screens show on
 * return.
 */
package com.galterix.generalappnew.ui.view.Home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.interactor.AppServerDataHandler;
import com.galterix.generalappnew.data.model.HomeMenuItem;
import com.galterix.generalappnew.data.service.RemoteDataSyncService;
import com.galterix.generalappnew.data.service.ServerSyncService;
import com.galterix.generalappnew.data.service.StickerSyncService;
import com.galterix.generalappnew.ui.view.EditorActivity;
import com.galterix.generalappnew.ui.view.Image.ImageListActivity;
import com.galterix.generalappnew.ui.view.Image.NewImageListActivity;
import com.galterix.generalappnew.ui.view.common.FeedbackFragment;
import com.galterix.generalappnew.ui.view.common.LanguageChangeActivity;
import com.galterix.generalappnew.ui.view.common.NewRatingDialog;
import com.galterix.generalappnew.ui.view.common.PurchaseDialogWithSlideSinglePage;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.BillingManager;
import com.galterix.generalappnew.util.LocaleHelper;
import com.galterix.generalappnew.util.MyAdUtil;
import com.galterix.generalappnew.util.PreferenceManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import mehdi.sakout.fancybuttons.FancyButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.bumptech.glide.Glide;

public class HomeActivity extends AppCompatActivity implements HomeMenuAdapter.HomeMenuListener {
    private static final String TAG = "HomeActivity";
    private static boolean isUpdateShown = false;
    RecyclerView homeMenu;
    FancyButton upgradeButton, premiumButton, contactButton;
    String countdownScreen;
    PreferenceManager preferenceManager;
    BillingManager billingManager;
    private AdView adView;
    private static boolean rateNowShowed = false;
    private MyAdUtil myAdUtil;

    RecyclerView horizontalMenu;

    BroadcastReceiver remoteSyncReceiver;
    /**
     * Holds the language LocaleHelper reported in onCreate. onPostResume compares it with the
     * current language to decide whether to restart.
     */
    private String loadedLanguage = "";

    /**
     * Must run after setContentView; before that, every lookup here returns null.
     */
    private void intializeViews() {
        homeMenu = (RecyclerView) findViewById(R.id.homeMenu);
        upgradeButton = (FancyButton)findViewById(R.id.upgradeButton);
        premiumButton = (FancyButton)findViewById(R.id.premiumButton);
        contactButton = (FancyButton)findViewById(R.id.contactSupport);
        ImageView homeLogo = (ImageView) findViewById(R.id.homelogo);
        Glide.with(this).load("file:///android_asset/app_images/business_card_title.png")
                .into(homeLogo);
    }

    private void loadMenus() {
        // Portrait gives two columns and any other orientation gives three. Since onCreate
        // requests sensor landscape, a landscape screen gets a grid three wide.
        int columns = 2;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            columns = 2;
        } else {
            columns = 3;
        }
        // The six entries share one asset image. Each value key ("create", "download", "saved",
        // "profile", "share", "rate") must match a branch in navigate. The "more" and "feedback"
        // branches there have no entry here.
        List<HomeMenuItem> list = new ArrayList<HomeMenuItem>();
        list.add(new HomeMenuItem("file:///android_asset/app_images/design.png",
                getString(R.string.homeMenuCreate), "create"));

        list.add(new HomeMenuItem("file:///android_asset/app_images/design.png",
                getString(R.string.homeMenuDownloads), "download"));

        list.add(new HomeMenuItem("file:///android_asset/app_images/design.png",
                getString(R.string.homeMenuSaved), "saved"));
        list.add(new HomeMenuItem("file:///android_asset/app_images/design.png",
                getString(R.string.homeMenuProfile), "profile"));
        list.add(new HomeMenuItem("file:///android_asset/app_images/design.png",
                getString(R.string.homeMenuShare), "share"));
        list.add(new HomeMenuItem("file:///android_asset/app_images/design.png",
                getString(R.string.homeMenuRate), "rate"));

        // A null theme rules out the share layout in the adapter, so the row layout comes from
        // whatever HomeDisplayType.fromString returns for null.
        HomeMenuAdapter homeMenuAdapter = new HomeMenuAdapter(this, list,
                null, this);
        // loadMenus runs from onCreate and again on every onPostResume. Each call replaces the
        // adapter and layout manager, so labels are read again in the current language.
        homeMenu.setAdapter(homeMenuAdapter);
        homeMenu.setLayoutManager(
                new GridLayoutManager(this, columns));

        // createButton is optional in the layout. When present, it takes the same "create" path as
        // the grid entry.
        ImageView create = (ImageView) findViewById(R.id.createButton);
        if(create != null) {
            create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigate(new HomeMenuItem("file:///android_asset/app_images/design.png",
                            getString(R.string.homeMenuCreate), "create"));
                }
            });
        }
    }

    /**
     * Runs when the remote sync broadcast arrives. A server sync starts only if a template source
     * has been loaded (not null), it differs, ignoring case, from the remote config value
     * "bcard_templateSource", and MyApplication does not flag a sync as running. For example, a
     * loaded "X" against a remote "x" counts as equal, so no sync starts.
     */
    private void loadOnRemoteSync(){
        MyApplication application = (MyApplication) getApplicationContext();
        AppServerDataHandler dataHandler = AppServerDataHandler.getInstance(this);
        String urlLoaded = dataHandler.templateSourceLoaded;
        if(urlLoaded != null && !urlLoaded.equalsIgnoreCase(
                application.mFirebaseRemoteConfig.getString("bcard_templateSource"))){
            if(!MyApplication.isServerSyncRunning)
                ServerSyncService.startServerDataSync(this);
        }
    }

    /**
     * Opens the home screen from any context, with the "showRating" extra set to true.
     */
    public static void startHomeActivity(final Context context){
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("showRating", true);
        context.startActivity(intent);
    }

    /**
     * Moves images from <external storage>/<app_name>/edit into app storage. If EasyPermissions.hasPermissions returns
     * false for READ_EXTERNAL_STORAGE, only a NoPermission event is tracked. A missing folder is a
     * no-op. IO failures are logged and reported to Crashlytics, not rethrown.
     */
    private void moveSavedFiles(){
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AppUtil.trackEvent(this, "NoPermission", "No", "");
            return;
        }

        File dir = new File(Environment.getExternalStorageDirectory().toString()
                + "/" +getString(R.string.app_name)+ "/edit");
        if(!dir.exists() || !dir.isDirectory())
            return;
        // The target is edit/image under the app's internal files directory.
        // FileUtils.moveDirectory throws an IOException when targetDir already exists, so a second
        // move lands in the catch block below.
        File targetDir = FileUtils.getFile(getFilesDir(), "edit", "image");
        try {
            FileUtils.moveDirectory(dir, targetDir);
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Compares the item's value with each key, ignoring case; the first match wins. The four
     * screen-opening keys pass their navigation as a lambda to myAdUtil.showAd. Share, rate and
     * more act at once and log an analytics event. An unmatched value does nothing, and a null
     * value throws NullPointerException at the first comparison.
     */
    public void navigate(HomeMenuItem homeMenuItem) {
        if(homeMenuItem.getValue().equalsIgnoreCase("create")){
            myAdUtil.showAd(() -> EditorActivity.openEdit(this,""),
                    this, true);
        }else if(homeMenuItem.getValue().equalsIgnoreCase("download")) {
            myAdUtil.showAd(() -> ImageListActivity.startImageGallery(this),
                    this, true);
        }else if(homeMenuItem.getValue().equalsIgnoreCase("saved")) {
            myAdUtil.showAd(() -> NewImageListActivity.startImageEditGallery(this),
                    this, true);
        }else if(homeMenuItem.getValue().equalsIgnoreCase("profile")){
            myAdUtil.showAd(() -> EditorActivity.openProfile(this),
                    this, true);
        }else if(homeMenuItem.getValue().equalsIgnoreCase("share")){
            AppUtil.shareApp(this);
            AppUtil.trackEvent(this, "Share", "Shared From Home", "");
        }else if(homeMenuItem.getValue().equalsIgnoreCase("rate")){
            AppUtil.rate(this);
            AppUtil.trackEvent(this, "Rating", "Clicked From Home", "");
        }else if(homeMenuItem.getValue().equalsIgnoreCase("more")){
            AppUtil.externalUrl(getString(R.string.developer_url), this);
            AppUtil.trackEvent(this, "More Apps", "Clicked", "");
        }else if (homeMenuItem.getValue().equalsIgnoreCase("feedback")) {
            FeedbackFragment.showRating(this, this, getSupportFragmentManager());
        }

    }

    @Override
    public void onBackPressed() {
        // A Back press first closes an open start drawer. Only a closed drawer falls through to
        // the default behaviour.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call has to stay above
        // it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LocaleHelper.onAttach(this, "en");
        setContentView(R.layout.activity_home);
        Log.d("MyTag","Start Home Activity");
        setTitle(this.getString(R.string.title_home));
        intializeViews();
        MyApplication myApplication = (MyApplication) getApplication();
        preferenceManager = myApplication.getPreferenceManager();
        // Captured after the locale is attached, giving onPostResume a baseline to compare with.
        loadedLanguage = LocaleHelper.getLanguage(this);
        billingManager = myApplication.billingManager;
        myAdUtil = myApplication.getMyAdUtil();
        // myAdUtil must be initialised here, because navigate calls showAd on it for every
        // screen-opening tap.
        myAdUtil.initializeAd();
        AppUtil.trackScreen(this, "Home Screen");
        // All three syncs start on every creation of this activity, including the restart that a
        // language change triggers.
        ServerSyncService.startServerDataSync(this);
        RemoteDataSyncService.startServerDataSync(this);
        StickerSyncService.startStickerSync(this);
        // The receiver only calls loadOnRemoteSync, so it decides on the UI thread whether a
        // further server sync is needed.
        remoteSyncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("", "onReceive: ");
                loadOnRemoteSync();
            }
        };
        // LocalBroadcastManager delivers only within this process. The action string must match
        // the one the sender uses, or loadOnRemoteSync never runs.
        LocalBroadcastManager.getInstance(this).registerReceiver(remoteSyncReceiver, new IntentFilter("com.poster.postermaker.data.service.action.REMOTE_DATA_SYNC_BROADCAST_ACTION"));
        // The ad is built only for a non-premium user with network access and with the remote flag
        // "bcard_show_home_ad" set. The unit id also comes from remote config, and the medium
        // rectangle is appended to banner_container at full width.
        if(!myApplication.getPreferenceManager().isPremium() &&
                AppUtil.isNetworkAvailable(this) && AppUtil.getRemoteBooleanValue(
                        this,"bcard_show_home_ad")){
            adView = new AdView(this);
            adView.setAdUnitId(AppUtil.getRemoteStringValue(this,"bcard_home_rectangle_ad"));
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
            adContainer.addView(adView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Menus are built after the ad block, so the grid is in place whatever the ad condition
        // decides.
        loadMenus();

        // homeSetting is optional in the layout. When present, it opens the language screen, whose
        // change onPostResume later detects.
        ImageButton imageButton = (ImageButton) findViewById(R.id.homeSetting);
        if(imageButton!=null){
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LanguageChangeActivity.startLanguageChangeActivity(HomeActivity.this);
                }
            });
        }
        showUpgradeButton();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of Back is intercepted. It shows a cancelable exit prompt and
        // returns true to consume the key; all other keys use the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.exitMessage).setCancelable(true)
                    .setPositiveButton(R.string.exitYes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    // finishAffinity closes this activity and every activity below
                                    // it with the same affinity in the task, not just the home
                                    // screen.
                                    finishAffinity();
                                }
                            })
                    .setNegativeButton(R.string.exitNo,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                }
                            }).show();

        return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only action_share is handled here. Other ids go to the default handling.
        if (id == R.id.action_share) {
            AppUtil.shareApp(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // When the language differs from the one captured in onCreate, the same intent is
        // relaunched so resources load again in the new language. Execution continues after
        // finish, so the rating and button steps below still run on the finishing instance.
        if( !loadedLanguage.equalsIgnoreCase(LocaleHelper.getLanguage(this))){
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
        // The count-based rating dialog takes priority. Only when it reports false is the dialog
        // for returning from the editor tried.
        if(!NewRatingDialog.showDialogBasedOnCount(getSupportFragmentManager(),this))
            NewRatingDialog.showDialogOnEditorBack(getSupportFragmentManager(), this);
        showUpgradeButton();
        loadMenus();
    }

    @Override
    protected void onDestroy() {
        // The sync receiver registered in onCreate goes with this screen, so a destroyed one is
        // neither kept nor run.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(remoteSyncReceiver);
        super.onDestroy();
    }

    /**
     * Returns early while preferenceManager or billingManager is still null. Each call sets all
     * three buttons to match the premium state, so a purchase made elsewhere shows on the next
     * resume.
     */
    private void showUpgradeButton(){
        if(preferenceManager == null || billingManager == null)
            return;

        // Premium users get the ad area hidden, contact and premium shown, and upgrade hidden;
        // contact opens the feedback fragment.
        if(preferenceManager.isPremium()){
            if(findViewById(R.id.adLayout)!=null)
                findViewById(R.id.adLayout).setVisibility(View.GONE);
            AppUtil.setVisibility(contactButton, View.VISIBLE);
            AppUtil.setVisibility(premiumButton, View.VISIBLE);
            AppUtil.setVisibility(upgradeButton, View.GONE);

            if(contactButton != null)
                contactButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FeedbackFragment.showRating(HomeActivity.this, HomeActivity.this,
                                getSupportFragmentManager());
                    }
                });

        }else{
            // Non-premium users get the reverse: the ad area shown, contact and premium hidden,
            // and upgrade opening the purchase dialog.
            View parent = findViewById(R.id.adLayout);
            if(parent!=null)
                findViewById(R.id.adLayout).setVisibility(View.VISIBLE);
            AppUtil.setVisibility(contactButton, View.GONE);
            AppUtil.setVisibility(premiumButton, View.GONE);
            AppUtil.setVisibility(upgradeButton, View.VISIBLE);

            if(upgradeButton != null)
                upgradeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PurchaseDialogWithSlideSinglePage.showDialog(getSupportFragmentManager());
                    }
                });
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before any resource lookup, so every string and layout
        // inflated by this activity uses the locale LocaleHelper chooses.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // Returning true makes the inflated menu display.
        return true;
    }

    @Override
    public void onMenuSelected(HomeMenuItem homeMenuItem) {
        // The adapter's row callback, routed through the same dispatch as createButton.
        navigate(homeMenuItem);
    }
}
