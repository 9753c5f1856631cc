/*
 * Runs startup work off the main thread and reports whether this launch follows an earlier one.
 * doInBackground initializes app settings, Firebase and billing through MyApplication, keeps the
 * first-version and logo-user flags, sets Firebase Analytics user properties, sends device
 * properties once, and moves old saved edits into the database. The result is the opposite of the
 * first-launch flag read before this bookkeeping. It is null when the context has been collected
 * or a step throws. onPostExecute hands the result to the context when that context is a
 * BackgroundTaskListener still reachable through its weak reference.
 */
package com.galterix.generalappnew.ui.view.Startup;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.data.database.AppDatabase;
import com.galterix.generalappnew.data.entity.SaveWork;
import com.galterix.generalappnew.data.model.FileVO;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.PreferenceManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class StartupTask extends AsyncTask<Void, Void, Boolean> {
    WeakReference<Context> contextWeakReference;

    /**
     * Stays null when the context given to the constructor is not a BackgroundTaskListener;
     * onPostExecute checks for that.
     */
    WeakReference<BackgroundTaskListener> listener;
    private static final String TAG = "StartupTask";

    public StartupTask(Context context) {
        contextWeakReference = new WeakReference<>(context);

        if (context instanceof BackgroundTaskListener) {
            listener = new WeakReference<>((BackgroundTaskListener) context);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            if (contextWeakReference.get() != null) {
                Context context = contextWeakReference.get();
                PreferenceManager preferenceManager = new PreferenceManager(context);
                MyApplication myApplication = (MyApplication) context.getApplicationContext();
                myApplication.initAppLevelSettings();
                myApplication.initFirebase();
                myApplication.initBillingManager();
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                int versionCode = pInfo.versionCode;
                // Read once here, and this value decides the result returned below.
                boolean isFirstTime = preferenceManager.isFirstTime();
                // A first version of 0 means none is stored yet. On a first launch the current
                // versionCode is stored and the logo flag becomes 0. Otherwise the user counts as
                // existing: an unset logo flag (-1) becomes 1 and the first version is set to 29.
                if (preferenceManager.getFirstVersion() == 0) {
                    if (preferenceManager.isFirstTime()) {
                        try {
                            preferenceManager.setOldUsersForLogos(0);
                            preferenceManager.setFirstVersion(versionCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (preferenceManager.isOldUserForLogos() == -1) {
                            preferenceManager.setOldUsersForLogos(1);
                        }
                        preferenceManager.setFirstVersion(29);
                    }
                } else {
                    // With a first version already stored, only an unset logo flag (-1) is filled
                    // in, always with 1.
                    if (preferenceManager.isOldUserForLogos() == -1) {
                        preferenceManager.setOldUsersForLogos(1);
                    }
                }
                myApplication.getFirebaseAnalytics().setUserProperty("premium", (preferenceManager.isPremium() ? "Y" : "N"));
                myApplication.getFirebaseAnalytics().setUserProperty("user_os_version", String.valueOf(Build.VERSION.SDK_INT));
                myApplication.getFirebaseAnalytics().setUserProperty("first_version", String.valueOf(preferenceManager.getFirstVersion()));
                try {
                    if (!preferenceManager.isDevicePropCompleted()) {
                        Log.d(TAG, "doInBackground: Set Device Details");
                        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                        actManager.getMemoryInfo(memInfo);
                        // Total RAM in GiB, rounded up to the next half: 3.2 GiB gives ceil(6.4) =
                        // 7, then 3.5; 3.7 GiB gives ceil(7.4) = 8, then 4.0.
                        double totalMemory = memInfo.totalMem / (1024.0 * 1024.0 * 1024.0);
                        totalMemory = Math.ceil(totalMemory * 2) / 2;
                        myApplication.getFirebaseAnalytics().setUserProperty("user_ram", String.valueOf(totalMemory));
                        myApplication.getFirebaseAnalytics().setUserProperty("user_model", Build.MODEL);
                        myApplication.getFirebaseAnalytics().setUserProperty("user_hardware", Build.HARDWARE);
                        myApplication.getFirebaseAnalytics().setUserProperty("user_manufacturer", Build.MANUFACTURER);
                        myApplication.getFirebaseAnalytics().setUserProperty("user_device", Build.DEVICE);
                        final ConfigurationInfo configurationInfo
                                = actManager.getDeviceConfigurationInfo();
                        myApplication.getFirebaseAnalytics().setUserProperty("user_gl_version", configurationInfo.getGlEsVersion());

                        // Set only after every property above is sent, so a failure part way
                        // leaves it false and the whole block runs again on the next launch.
                        preferenceManager.setDevicePropCompleted(true);
                    }
                } catch (Exception e) {
                    // A failure here is logged and startup carries on with the migration.
                    AppUtil.logException(e);
                }
                migrateOldSaveFiles(context, preferenceManager);
                myApplication.getFirebaseAnalytics().setUserProperty("selected_language", preferenceManager.getLanguage());

                // For example, a returning user has isFirstTime false, so the task yields true.
                return !isFirstTime;
            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
        // Reached when the context is gone or a step throws. StartupActivity treats a non-Boolean
        // result by reading the stored first-launch flag instead.
        return null;

    }

    /**
     * Looks for png files under files/edit/image. It turns each one whose edit file and image file
     * both exist into a SaveWork and inserts them all in one call. The migrated flag is set when
     * nothing is found or after an insert. When files exist but none qualifies, the flag stays
     * false and the scan runs again on the next launch. An exception is logged and leaves the flag
     * unchanged.
     */
    private void migrateOldSaveFiles(Context context, PreferenceManager preferenceManager) {
        try {
            if (preferenceManager.saveMigrated()) return;
            File requestFile = FileUtils.getFile(context.getFilesDir(), "edit", "image");
            List<FileVO> fileVOList = AppUtil.getListOfFilesFromFolder(context, requestFile.getAbsolutePath(), new String[]{"png"}, "edit");
            if (!fileVOList.isEmpty()) {
                List<SaveWork> saveWorkList = new ArrayList<>();
                fileVOList.stream().forEach(fileVO -> {
                    File editFile = new File(fileVO.getEditFileAbsolutePath());
                    File imageFile = new File(fileVO.getAbsolutePath());
                    String fileName = fileVO.getFileName();
                    if (fileName != null && fileName.contains(".png")) {
                        // Removes every ".png" in the name, so "card.png" becomes "card".
                        fileName = fileName.replace(".png", "");
                    }
                    if (editFile.exists() && imageFile.exists()) {
                        SaveWork saveWork = new SaveWork();
                        saveWork.setName(fileName);
                        saveWork.setFileUrl(editFile.getAbsolutePath());
                        saveWork.setImageUrl(imageFile.getAbsolutePath());
                        // Every migrated entry gets the migration time as its update time, not the
                        // file's own time.
                        saveWork.setUpdatedTime(System.currentTimeMillis());
                        saveWorkList.add(saveWork);
                    }
                });
                if (!saveWorkList.isEmpty()) {
                    AppDatabase appDatabase = AppDatabase.getDatabase(context);
                    appDatabase.saveWorkDao().insertSaveWork(saveWorkList);
                    preferenceManager.setSaveMigrated(true);
                }
            } else {
                preferenceManager.setSaveMigrated(true);
            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The listener is skipped when the context was not a listener or has been collected.
        if (listener != null && listener.get() != null) {
            listener.get().onTaskCompleted(aBoolean);
        }
    }
}
