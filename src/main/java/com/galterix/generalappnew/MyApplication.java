/*
 * Holds process-wide state for the app and builds it at startup. onCreate fills the static
 * AppLevelSettings with the app name, server-side name and version code, then creates and starts
 * the BillingManager with a lazily created PreferenceManager, and then sets up Firebase Analytics
 * and Remote Config. The premium template names and the four category lists are parsed from JSON
 * strings read through AppUtil.getRemoteStringValue. Each getter parses its list on first use, and
 * the matching update method parses it again on demand. The Firebase getters run the setup again
 * if their field is still null.
 */
package com.galterix.generalappnew;

import android.content.pm.PackageManager;

import androidx.multidex.MultiDexApplication;

import com.galterix.generalappnew.data.model.AppLevelSettings;
import com.galterix.generalappnew.data.model.TemplateCategory;
import com.galterix.generalappnew.util.AppConstants;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.BillingManager;
import com.galterix.generalappnew.util.MyAdUtil;
import com.galterix.generalappnew.util.PreferenceManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class MyApplication extends MultiDexApplication {
    private MyAdUtil myAdUtil;
    private PreferenceManager preferenceManager;
    /**
     * Set by initBillingManager during onCreate and null before that.
     */
    public BillingManager billingManager;
    /**
     * Stays null until the first getPremiumTemplates call. Gson returns null for a null or empty
     * string, so while the remote value is empty each get parses again.
     */
    public List<String> premiumTemplates;
    //Logo Templates
    public List<TemplateCategory> logoTemplateCategories;
    public List<TemplateCategory> templateCategories;
    public List<TemplateCategory> shapeCategories;
    public List<TemplateCategory> iconCategories;

    public static String notifictionId;
    public static boolean isServerSyncRunning;
    public static boolean isLogoServerSyncRunning;
    public static boolean isBgSyncRunning;
    public static boolean isShapeSyncRunning;
    public static boolean isIconSyncRunning;
    public static boolean isRemoteSyncRunning;
    public static boolean isStickerSyncRunning;
    /**
     * Static, so it is replaced each time initAppLevelSettings runs, and any code reading it sees
     * the latest instance.
     */
    public static AppLevelSettings appLevelSettings;

    public FirebaseAnalytics mFirebaseAnalytics;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    public boolean fromNotification = false;
    public boolean ratingCancelled = false;

    public Date editorOpenTime = null;

    /**
     * The order matters: settings come first, and BillingManager needs the PreferenceManager that
     * getPreferenceManager creates on demand. Firebase is set up last.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initAppLevelSettings();
        initBillingManager();
        initFirebase();
    }

    /**
     * BillingManager receives this context, a null second argument and the shared
     * PreferenceManager. initialize is called right away, so billing starts during application
     * startup.
     */
    public void initBillingManager() {
        billingManager = new BillingManager(this, null, getPreferenceManager());
        billingManager.initialize();
    }

    public void initFirebase() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // 36000 seconds is a minimum of ten hours between remote fetches. No fetch is started
        // here, and neither async Task is waited on, so reads made right after startup may still
        // see only the defaults.
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings
                .Builder()
                .setMinimumFetchIntervalInSeconds(36000)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(AppConstants.getFirebaseConfigDefaults());
    }

    /**
     * If the package lookup throws NameNotFoundException, the trace is printed, the version is
     * left unset and startup continues.
     */
    public void initAppLevelSettings() {
        appLevelSettings = new AppLevelSettings();
        appLevelSettings.setAppName(getString(R.string.app_name));
        appLevelSettings.setAppNameInServer(getString(R.string.appNameInServer));
        try {
            appLevelSettings.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized so that callers on different threads share one instance and never create two.
     */
    public synchronized PreferenceManager getPreferenceManager() {
        if (preferenceManager == null) {
            preferenceManager = new PreferenceManager(this);
        }
        return preferenceManager;
    }

    public List<String> getPremiumTemplates() {
        if (premiumTemplates == null) {
            updatePremiumTemplates();
        }
        return premiumTemplates;
    }

    /**
     * Expects a JSON array of strings, for example ["a","b"], which becomes a two-element list. On
     * a parse error the trace is printed and the previous list is kept.
     */
    public void updatePremiumTemplates() {
        String String = AppUtil.getRemoteStringValue(this, "bcard_premium_templates");
        try {
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            premiumTemplates = new Gson().fromJson(String, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<TemplateCategory> getLogoTemplateCategories() {
        if (logoTemplateCategories == null) {
            updateLogoTemplateCategories();
        }
        return logoTemplateCategories;
    }

    /**
     * Same scheme as updatePremiumTemplates, but it parses a list of TemplateCategory objects
     * under the logo key. A malformed value leaves the old list in place.
     */
    public void updateLogoTemplateCategories() {
        String logoTempCategoryJson = AppUtil.getRemoteStringValue(this, "bcard_logo_template_categories");
        try {
            Type listType = new TypeToken<List<TemplateCategory>>() {
            }.getType();
            logoTemplateCategories = new Gson().fromJson(logoTempCategoryJson, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<TemplateCategory> getTemplateCategories() {
        if (templateCategories == null) {
            updateTemplateCategories();
        }
        return templateCategories;
    }

    /**
     * Reads the "bcard_template_categories_new" key, so only that key feeds templateCategories.
     */
    public void updateTemplateCategories() {
        String tempCategoryJson = AppUtil.getRemoteStringValue(this, "bcard_template_categories_new");
        try {
            Type listType = new TypeToken<List<TemplateCategory>>() {
            }.getType();
            templateCategories = new Gson().fromJson(tempCategoryJson, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<TemplateCategory> getShapeCategories() {
        if (shapeCategories == null) {
            updateShapeCategories();
        }
        return shapeCategories;
    }

    /**
     * Parses shape categories with the same list type and the same error handling as the other
     * category updates.
     */
    public void updateShapeCategories() {
        String shapesCategoryJson = AppUtil.getRemoteStringValue(this, "bcard_shapes_categories");
        try {
            Type listType = new TypeToken<List<TemplateCategory>>() {
            }.getType();
            shapeCategories = new Gson().fromJson(shapesCategoryJson, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<TemplateCategory> getIconCategories() {
        if (iconCategories == null) {
            updateIconCategories();
        }
        return iconCategories;
    }

    /**
     * Parses icon categories. A failure keeps whatever iconCategories held before.
     */
    public void updateIconCategories() {
        String iconCategoryJson = AppUtil.getRemoteStringValue(this, "bcard_icon_categories");
        try {
            Type listType = new TypeToken<List<TemplateCategory>>() {
            }.getType();
            iconCategories = new Gson().fromJson(iconCategoryJson, listType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the preferenceManager field as it stands; during onCreate, initBillingManager has
     * already filled it.
     */
    public synchronized MyAdUtil getMyAdUtil() {
        if (myAdUtil == null) {
            myAdUtil = MyAdUtil.getInstance(this, preferenceManager);
        }
        return myAdUtil;
    }

    /**
     * initFirebase sets up both Analytics and Remote Config again, including their settings and
     * defaults. Exceptions are logged, and the field is returned even if it is still null.
     */
    public FirebaseAnalytics getFirebaseAnalytics() {
        try {
            if (mFirebaseAnalytics == null) {
                initFirebase();
            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
        return mFirebaseAnalytics;
    }

    /**
     * Mirrors getFirebaseAnalytics: a null config triggers a full initFirebase, and failures are
     * logged rather than thrown.
     */
    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        try {
            if (mFirebaseRemoteConfig == null) {
                initFirebase();
            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
        return mFirebaseRemoteConfig;
    }
}
