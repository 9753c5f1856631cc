/*
 * Holds state for the whole process. On start-up it stores the app name and installed version code
 * in a static settings object, starts a billing manager, and sets up Firebase Analytics and Remote
 * Config. The category, logo, icon, shape and premium-template lists are filled lazily: a getter
 * that finds its field null calls the matching update method. That method reads a JSON string from
 * remote config by key and parses it with Gson. Static fields outlive every activity, so a value
 * set in one place is seen everywhere in the process.
 */
package com.solbelio.businesscard;

import android.content.pm.PackageManager;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.reflect.TypeToken;
import com.solbelio.businesscard.data.model.AppLevelSettings;
import com.solbelio.businesscard.data.model.TemplateCategory;
import com.solbelio.businesscard.util.AppConstants;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.BillingManager;
import com.solbelio.businesscard.util.MyAdUtil;
import com.solbelio.businesscard.util.PreferenceManager;

import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class MyApplication extends MultiDexApplication {
    /**
     * Null until initAppLevelSettings runs from onCreate, so read it only after the application
     * has been created.
     */
    public static AppLevelSettings appLevelSettings;
    /**
     * Static, so a single value is shared across the whole process; all start as false.
     */
    public static boolean isServerSyncRunning, isLogoServerSyncRunning, isRemoteSyncRunning, isIconSyncRunning, isShapeSyncRunning,
            isStickerSyncRunning, isBgSyncRunning;
    public static boolean updateDialogDisplayed = false, notifPermissionDialogDisplayed = false;
    public static String notifictionId;

    /**
     * Built on the first getMyAdUtil call; go through that getter rather than reading the field.
     */
    private MyAdUtil myAdUtil;
    private PreferenceManager preferenceManager;
    public FirebaseAnalytics mFirebaseAnalytics;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Each list stays null until its getter or update method parses remote config, and a getter
     * can still return null if the stored JSON is empty or fails to parse.
     */
    public List<TemplateCategory> templateCategories, logoTemplateCategories, iconCategories, shapeCategories;
    public List<String> premiumTemplates;
    public boolean fromNotification = false;
    public boolean ratingCancelled = false;
    public Date editorOpenTime = null;
    public BillingManager billingManager;
    public boolean notifDialogCancelled = false;

    /**
     * Calls initFirebase on first use if onCreate has not set the field yet; any exception is
     * logged and swallowed, so the result can still be null.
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
     * Uses the same initFirebase as the analytics getter, so calling either one sets both Firebase
     * fields.
     */
    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        try {
            if (mFirebaseRemoteConfig == null)
                initFirebase();
        } catch (Exception e) {
            AppUtil.logException(e);
        }
        return mFirebaseRemoteConfig;
    }

    /**
     * Parses only when the field is null, so a later remote change is picked up only when
     * updateIconCategories is called directly.
     */
    public List<TemplateCategory> getIconCategories() {
        if (iconCategories == null)
            updateIconCategories();
        return iconCategories;
    }

    public List<TemplateCategory> getLogoTemplateCategories() {
        if (logoTemplateCategories == null)
            updateLogoTemplateCategories();
        return logoTemplateCategories;
    }

    /**
     * Synchronized so concurrent first callers share one instance; it passes the preferenceManager
     * field, not its getter, so the helper gets whatever that field holds at that moment, null
     * included.
     */
    public synchronized MyAdUtil getMyAdUtil() {
        if (myAdUtil == null)
            myAdUtil = MyAdUtil.getInstance(this, preferenceManager);
        return myAdUtil;
    }

    /**
     * Both synchronized getters lock on the application object, so they also wait on each other.
     */
    public synchronized PreferenceManager getPreferenceManager() {
        if (preferenceManager == null)
            preferenceManager = new PreferenceManager(this);
        return preferenceManager;
    }

    /**
     * Same lazy pattern as the category getters, but for a list of strings.
     */
    public List<String> getPremiumTemplates() {
        if (premiumTemplates == null)
            updatePremiumTemplates();
        return premiumTemplates;
    }

    public List<TemplateCategory> getShapeCategories() {
        if (shapeCategories == null)
            updateShapeCategories();
        return shapeCategories;
    }

    public List<TemplateCategory> getTemplateCategories() {
        if (templateCategories == null)
            updateTemplateCategories();
        return templateCategories;
    }

    /**
     * Replaces the static settings on every call; if the package lookup fails, the version is left
     * unset and only a stack trace is printed.
     */
    public void initAppLevelSettings() {
        appLevelSettings = new AppLevelSettings();
        appLevelSettings.setAppName(getString(R.string.app_name));
        appLevelSettings.setAppNameInServer(getString(R.string.appNameInServer));
        try {
            // Flag 0 asks for no extra package details; only the version code is needed.
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            appLevelSettings.setAppVersion(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * The listener ignores every outcome, so billing start-up success or failure is not reported
     * from here.
     */
    public void initBillingManager() {
        billingManager = new BillingManager(this, null, getPreferenceManager());
        billingManager.initialize(new BillingManager.BillingInitializeListener() {
            @Override
            public void onBillingInitCompleted() {

            }

            @Override
            public void onNoInternetConnection() {

            }

            @Override
            public void onPurchaseFetchError() {

            }

            @Override
            public void onBillingClientError() {

            }
        });
    }

    public void initFirebase() {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote values are fetched at most once every 36000 seconds, which is 10 hours; the
        // settings and defaults calls are asynchronous and not awaited.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(36000L).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);


        // Set default Remote Config parameter values.
        mFirebaseRemoteConfig.setDefaultsAsync(AppConstants.getFirebaseConfigDefaults());
    }

    /**
     * Runs once per process start: settings first, then billing, which creates the preference
     * manager through its getter, then Firebase.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initAppLevelSettings();
        initBillingManager();
        initFirebase();
    }

    /**
     * Gson needs the anonymous TypeToken subclass to keep the List element type at runtime;
     * without it, elements would come back as generic maps instead of TemplateCategory.
     */
    public void updateIconCategories() {
        String iconCategoryJson = AppUtil.getRemoteStringValue(MyApplication.this, "bcard_icon_categories");
        try {
            java.lang.reflect.Type type = new TypeToken<List<TemplateCategory>>() {
            }.getType();
            Gson serializer = new Gson();
            iconCategories = serializer.fromJson(iconCategoryJson, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parse as the icon list; only the remote key and target field differ.
     */
    public void updateLogoTemplateCategories() {
        String logoTempCategoryJson = AppUtil.getRemoteStringValue(MyApplication.this, "bcard_logo_template_categories");
        try {
            java.lang.reflect.Type type = new TypeToken<List<TemplateCategory>>() {
            }.getType();
            Gson serializer = new Gson();
            logoTemplateCategories = serializer.fromJson(logoTempCategoryJson, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a plain JSON array of strings; on failure the earlier list, or null, stays in place.
     */
    public void updatePremiumTemplates() {
        String premiumTemplatesJson = AppUtil.getRemoteStringValue(MyApplication.this, "bcard_premium_templates");
        try {
            java.lang.reflect.Type type = new TypeToken<List<String>>() {
            }.getType();
            Gson serializer = new Gson();
            premiumTemplates = (List) serializer.fromJson(premiumTemplatesJson, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateShapeCategories() {
        String shapesCategoryJson = AppUtil.getRemoteStringValue(MyApplication.this, "bcard_shapes_categories");
        try {
            java.lang.reflect.Type type = new TypeToken<List<TemplateCategory>>() {
            }.getType();
            Gson serializer = new Gson();
            shapeCategories = serializer.fromJson(shapesCategoryJson, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the key ending in _new; a parse failure leaves templateCategories as it was.
     */
    public void updateTemplateCategories() {
        String tempCategoryJson = AppUtil.getRemoteStringValue(MyApplication.this, "bcard_template_categories_new");
        try {
            java.lang.reflect.Type type = new TypeToken<List<TemplateCategory>>() {
            }.getType();
            Gson serializer = new Gson();
            templateCategories = serializer.fromJson(tempCategoryJson, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
