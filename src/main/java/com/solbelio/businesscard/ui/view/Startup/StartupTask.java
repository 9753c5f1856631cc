/*
 * Does the startup work off the main thread. It initialises application settings, Firebase and
 * billing, records first-install data and analytics user properties, and moves saved designs from
 * the old file layout into the database. The result is true for a returning user and false on
 * first launch. It is null when the context is gone or an exception escapes, and onPostExecute
 * hands it to the listener. Context and listener are held through weak references, so the task
 * does not keep the activity alive.
 */
package com.solbelio.businesscard.ui.view.Startup;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.data.database.AppDatabase;
import com.solbelio.businesscard.data.entity.SaveWork;
import com.solbelio.businesscard.data.model.FileVO;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.PreferenceManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class StartupTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "StartupTask";
    WeakReference<BackgroundTaskListener> listener;
    WeakReference<Context> contextWeakReference;

    public StartupTask(Context context) {
        this.contextWeakReference = new WeakReference<>(context);
        // The listener is set only when the given context implements BackgroundTaskListener;
        // otherwise the result is dropped.
        if(context instanceof  BackgroundTaskListener){
            listener = new WeakReference<>((BackgroundTaskListener) context);
        }
    }
    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            if(contextWeakReference.get()!=null){
                Context ctx = contextWeakReference.get();
                PreferenceManager preferenceManager = new PreferenceManager(ctx);
                MyApplication application = (MyApplication) ctx.getApplicationContext();
                application.initAppLevelSettings();
                application.initFirebase();
                application.initBillingManager();
                int versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
                // Captured here and returned inverted as the task's result.
                boolean isFirstTime = preferenceManager.isFirstTime();
                // A first version of 0 means none has been recorded. A first-launch user gets logo
                // flag 0 and the current versionCode. An existing user without a record gets logo
                // flag 1 if it still reads -1, and first version 29.
                if(preferenceManager.getFirstVersion()==0 ){
                    if(preferenceManager.isFirstTime()){
                        try{
                            preferenceManager.setOldUsersForLogos(0);
                            preferenceManager.setFirstVersion(versionCode);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        if(preferenceManager.isOldUserForLogos() == -1){
                            preferenceManager.setOldUsersForLogos(1);
                        }
                        preferenceManager.setFirstVersion(29);
                    }
                }else{
                    if(preferenceManager.isOldUserForLogos() == -1){//if isOldUserForLogos is not set
                        preferenceManager.setOldUsersForLogos(1);
                    }
                }
                application.getFirebaseAnalytics().setUserProperty("premium", preferenceManager.isPremium()?"Y":"N");
                application.getFirebaseAnalytics().setUserProperty("user_os_version", String.valueOf(Build.VERSION.SDK_INT));
                application.getFirebaseAnalytics().setUserProperty("first_version", String.valueOf(preferenceManager.getFirstVersion()));
                try{
                    // Device properties are sent only until the completed flag is set. The flag is
                    // set after all of them are sent, so a failure means they are sent again on
                    // the next launch.
                    if(!preferenceManager.isDevicePropCompleted()){
                        Log.d(TAG, "doInBackground: Set Device Details");

                        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        am.getMemoryInfo(memoryInfo);
                        double ram = memoryInfo.totalMem;
                        // Converts bytes to GiB, then rounds up to the next half; for example, 3.7
                        // GiB becomes ceil(7.4) / 2 = 4.0.
                        ram/=(1024*1024*1024);
                        ram = Math.ceil(ram*2)/2;
                        application.getFirebaseAnalytics().setUserProperty("user_ram", String.valueOf(ram));
                        application.getFirebaseAnalytics().setUserProperty("user_model", Build.MODEL);
                        application.getFirebaseAnalytics().setUserProperty("user_hardware", Build.HARDWARE);
                        application.getFirebaseAnalytics().setUserProperty("user_manufacturer", Build.MANUFACTURER);
                        application.getFirebaseAnalytics().setUserProperty("user_device", Build.DEVICE);
                        ConfigurationInfo configurationinfo = am.getDeviceConfigurationInfo();
                        application.getFirebaseAnalytics().setUserProperty("user_gl_version", configurationinfo.getGlEsVersion());
                        preferenceManager.setDevicePropCompleted(true);
                    }
                }catch (Exception e){
                    AppUtil.logException(e);
                }
                migrateOldSaveFiles(ctx, preferenceManager);

                String language = preferenceManager.getLanguage();
                application.getFirebaseAnalytics().setUserProperty("selected_language", language);

                // True means this is not the first launch.
                return !isFirstTime;
            }
        } catch (Exception e) {
            AppUtil.logException(e);

        }
        // Reached when the context was collected or an exception was caught.
        return  null;
    }

    /**
     * Returns at once when the migrated flag is set. Otherwise it lists png files under
     * filesDir/edit/image together with their edit files. It builds a SaveWork for each pair where
     * both files exist and inserts them all in one call. The flag is set when no files are found
     * or after a non-empty insert. If files exist but no pair is complete, the flag stays unset
     * and the scan repeats on the next start.
     */
    private void migrateOldSaveFiles(Context context, PreferenceManager preferenceManager) {
        try {
            boolean isOldSavedItemMigrated;
            isOldSavedItemMigrated = preferenceManager.saveMigrated();
            if (isOldSavedItemMigrated) return;
            File file = FileUtils.getFile(context.getFilesDir(), "edit", "image");
            List<FileVO> editorFiles = AppUtil.getListOfFilesFromFolder(context, file.getAbsolutePath(), new String[]{"png"}, "edit");
            if (!editorFiles.isEmpty()) {

                List<SaveWork> savedFileList = new ArrayList<>();
                editorFiles.stream().forEach(fileVO -> {
                    // A missing edit path becomes an empty string, so exists() reports false
                    // instead of the File constructor throwing on null.
                    File editFile = new File(StringUtils.defaultString(fileVO.getEditFileAbsolutePath()));
                    File imageFile = new File(fileVO.getAbsolutePath());
                    String imageFileName = fileVO.getFileName();
                    if(imageFileName!=null){
                        if(imageFileName.contains(".png")){
                            // Removes every ".png" in the name; for example, "card1.png" becomes
                            // "card1".
                            imageFileName = imageFileName.replace(".png", "");
                        }
                    }
                    if (editFile.exists() && imageFile.exists()) {
                        SaveWork savedFileModel = new SaveWork();
                        savedFileModel.setName(imageFileName);
                        savedFileModel.setFileUrl(editFile.getAbsolutePath());
                        savedFileModel.setImageUrl(imageFile.getAbsolutePath());
                        savedFileModel.setUpdatedTime(System.currentTimeMillis());
                        savedFileList.add(savedFileModel);
                    }
                });

                if (!savedFileList.isEmpty()) {
                    AppDatabase.getDatabase(context).saveWorkDao().insertSaveWork(savedFileList);
                    // The flag is set only after the insert returns, so a failed insert leaves it
                    // unset and the migration runs again.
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
    protected void onPostExecute(Boolean isFirstTime) {
        super.onPostExecute(isFirstTime);
        // The listener may have been collected while the task ran; the result is then dropped.
        if(listener!=null && listener.get()!=null){
            listener.get().onTaskCompleted(isFirstTime);
        }
    }
}
