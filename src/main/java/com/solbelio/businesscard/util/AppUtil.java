/*
 * Static helpers for the rest of the app. They cover sharing and store intents, analytics and
 * crash logging, view visibility, saving and reading files, resizing images, deciding whether a
 * template is premium, and reading Remote Config values. Methods that need app-wide state cast the
 * application context to MyApplication. That object holds the analytics instance, the Remote
 * Config instance and the list of premium template names. Image savers take base64 text, strip a
 * PNG data-URI prefix, decode it, and write the bytes to private storage, external storage or a
 * MediaStore entry. Some of them then ask the media scanner to index the file. Many storage
 * failures are caught and recorded to Crashlytics, so callers get false, null or an empty Optional
 * instead of an exception.
 */
package com.solbelio.businesscard.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.FileVO;
import com.solbelio.businesscard.data.model.Screen;
import com.solbelio.businesscard.data.model.templates.OnlineTemplate;
import com.solbelio.businesscard.ui.view.EditorActivity;
import com.solbelio.businesscard.ui.view.Image.ImageListActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import org.apache.commons.lang3.RandomUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import org.apache.commons.lang3.StringUtils;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Holds only static methods and no fields, so each call depends only on its arguments and the
 * application object reached through the Context.
 */
public class AppUtil {

    /**
     * Builds the share text as the note, a blank line, then the app's store listing link for this
     * package, with a referrer parameter that tags installs as coming from the app.
     */
    static public void invokeShare(String note, Context context) {
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=utm_source%3Dfromapp";
        String shareText = note + "\n\n" + link;
        shareText(shareText, context);
    }

    /**
     * Sends plain text through the system chooser with the app name as subject. The text gets a
     * leading newline, and the share is tracked before the chooser opens.
     */
    static public void shareText(String text, Context context) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "\n" + text);
        trackEvent(context, "Share", "Message Share", text);
        context.startActivity(Intent.createChooser(sendIntent, "Share to your friends"));
    }

    /**
     * Shares the app's own promo text plus store link, then logs a second event marking it as an
     * application share rather than a message share.
     */
    public static void shareApp(Context context) {
        invokeShare(context.getResources().getString(R.string.app_share_text), context);
        trackEvent(context, "Share", "Application Share", "Application Share");
    }

    /**
     * Gives back a new empty mutable list when the argument is null; otherwise returns the same
     * list instance, not a copy.
     */
    static public <T> List<T> getNullSafeList(List<T> list) {
        return list == null ? new ArrayList<>() : list;

    }

    /**
     * Ignores whether the user has bought premium. The result is true only when Remote Config
     * enables pro features and the template is premium, either because its premium flag is "Y"
     * (any case) or because its short name is in the application's premium list. For a template
     * name such as cards/gold.json the name checked is gold.
     */
    static public boolean isPremiumTemplateEver(Context context, OnlineTemplate item) {

        MyApplication app = (MyApplication) context.getApplicationContext();
        List<String> premiums = app.getPremiumTemplates();
        String templateName = getTemplateLastPart(item.getTemplateName());
        if (!("Y".equalsIgnoreCase(item.getPremium()) || premiums.contains(templateName)) || !getRemoteBooleanValue(context, "bcard_enable_pro")) {
            return false;
        }
        return true;
    }

    public static void showMessage(Context context, String msg) {
    }

    public static void showDebugToast(Context context, String msg) {
    }

    public static void trackScreen(Context context, String screenName) {
    }

    /**
     * A null active network means there is no default network at all. A non-null one must also
     * report connected before this returns true.
     */
    static public boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Records the throwable to Crashlytics and also leaves a breadcrumb log line. Any failure
     * inside is swallowed, so calling this from a catch block can never throw again.
     */
    static public void logException(Throwable e) {
        try {
            FirebaseCrashlytics.getInstance().recordException(e);
            addFirebaseLog("ContentValues", "logException: " + e.toString());
        } catch (Exception e1) {
        }
    }

    /**
     * Writes one breadcrumb line formatted as category, space, colon, space, message; errors from
     * Crashlytics are ignored.
     */
    static public void addFirebaseLog(String category, String message) {
        try {
            FirebaseCrashlytics.getInstance().log(category + " : " + message);
        } catch (Exception e) {

        }
    }

    /**
     * Tries the market: scheme first so the store app opens directly. If no activity handles it,
     * ActivityNotFoundException switches to the web listing. Any other exception is only logged.
     */
    public static void update(Context context) {
        String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            trackEvent(context, "Update", "Updated", "");
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            AppUtil.trackEvent(context, "Update", "Updated", "");
            context.startActivity(intent);
        } catch (Exception e) {
            AppUtil.logException(e);
        }

    }

    /**
     * Same store-first, web-fallback order as update, but only ActivityNotFoundException is
     * handled, so other failures reach the caller.
     */
    public static void rate(Context context) {
        String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            trackEvent(context, "Rating", "Rated", "From HTML");
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }

    /**
     * Does nothing for a null context. The same bundle is logged twice, once as the standard
     * select_content event and once under the category name as the event name. The action text
     * fills the value, group_id and action keys.
     */
    static public void trackEvent(Context context, String category, String action, String label) {
        if (context == null) {
            return;
        }
        PreferenceManager preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();

        Bundle bundle = new Bundle();
        bundle.putString("value", action);
        bundle.putString("group_id", action);
        bundle.putString("label", label);
        bundle.putString("action", action);
        bundle.putString("category", category);

        ((MyApplication) context.getApplicationContext()).mFirebaseAnalytics.logEvent("select_content", bundle);
        ((MyApplication) context.getApplicationContext()).mFirebaseAnalytics.logEvent(category, bundle);
    }



    /**
     * Null views are skipped, and any exception from setVisibility is logged instead of thrown.
     */
    public static void showView(View v) {
        if (v != null) {
            try {
                v.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * GONE removes the view from layout as well as hiding it, unlike INVISIBLE.
     */
    public static void hideView(View v) {
        if (v != null) {
            try {
                v.setVisibility(View.GONE);
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Null-safe but, unlike showView and hideView, lets exceptions from setVisibility propagate.
     */
    public static void setVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /**
     * Null-safe and exception-logging, like showView, but typed to ProgressBar.
     */
    public static void showProgressBar(ProgressBar progressBar) {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Uses GONE, so the bar's space in the layout collapses while hidden.
     */
    public static void hideProgressBar(ProgressBar progressBar) {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Safe to call repeatedly or with null; an already disposed subscription is left alone.
     */
    public static void disposeSubscription(Disposable subscription) {
        try {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Runtime.gc is only a request, so memory may not be reclaimed when this returns; imageResize
     * calls it around bitmap work.
     */
    public static void callGC() {
        try {
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * dismiss throws IllegalStateException when the host's state is already saved. The fallback
     * dismissAllowingStateLoss closes the dialog anyway, at the cost of that change not being kept
     * across state restore.
     */
    public static void dismissDialog(DialogFragment dialogFragment) {
        try {
            dialogFragment.dismiss();
        } catch (Exception e) {
            try {
                dialogFragment.dismissAllowingStateLoss();
            } catch (Exception e1) {
                logException(e1);
            }
        }
    }

    //Check if the first running app process is in the foreground
    public static boolean canStartService(Context context) {
        // Lower importance numbers mean more important processes, so a value at or below
        // IMPORTANCE_FOREGROUND counts as foreground.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        // A null list from the system gives false.
        return procInfos != null && procInfos.get(0).importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * The name is a 14-digit timestamp to the second followed by a random number from 1 to 299,
     * since RandomUtils excludes the upper bound. A blank prefix or suffix is left off. For prefix
     * card_ and suffix .png the result is card_, the timestamp, a number such as 57, then .png.
     */
    public static String generateName(String prefix, String suffix) {
        String name = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + RandomUtils.nextInt(1, 300);
        if (StringUtils.isNotBlank(prefix)) {
            name = prefix + name;
        }
        return StringUtils.isNotBlank(suffix) ? name + suffix : name;
    }

    public static String getFileNameFromUrl(String url) {
        // Backslashes become forward slashes first, so Windows-style paths split the same way. For
        // a\b/c.png the result is c.png. Java's split drops trailing empty parts, so a/b/ gives b.
        String[] parts = url.replaceAll("\\\\", "/").split("/");
        return parts[parts.length - 1];
    }

    /**
     * Returns the src value of the first img tag, or an empty string when the input is empty,
     * nothing matches or the regex throws.
     */
    public static String getImageUrlFromHtml(String chunks) {
        String result = "";

        try {
            if (StringUtils.isNotEmpty(chunks)) {
                // The lookahead scans the tag's attributes, skipping quoted values, until it finds
                // a src attribute, and captures its value in group 1. The rest of the pattern then
                // consumes the tag up to its closing bracket.
                Pattern pattern = Pattern.compile("<img\\b(?=\\s)(?=(?:[^>=]|='[^']*'|=\"[^\"]*\"|=[^'\"][^\\s>]*)*?\\ssrc=['\"]([^\"]*)['\"]?)(?:[^>=]|='[^']*'|=\"[^\"]*\"|=[^'\"\\s]*)*\"\\s?\\/?>");
                chunks.matches(pattern.toString());
                Matcher m = pattern.matcher(chunks);
                if (m.find()) {
                    result = m.group(1);
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    public static boolean interceptUrls(Context context, String urlString) {
        if (StringUtils.isEmpty(urlString)) {
            return false;
        }

        if (urlString.startsWith("screen://")) {
            return true;
        } else if (urlString.startsWith("external://")) {
            externalUrl(urlString.replaceFirst("external://", ""), context);
            return true;
        }

        return false;
    }

    /**
     * Starts an ACTION_VIEW intent for the parsed URL. With no activity able to handle it,
     * ActivityNotFoundException reaches the caller.
     */
    public static void externalUrl(String url, Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(i);
    }

    public static Intent getScreenIntent(Context context, Screen screen) {
        return getScreenIntent(context, screen, false);
    }

    /**
     * Starts the matching activity itself instead of building an intent, so the returned value is
     * null in every branch, including the null-screen case.
     */
    public static Intent getScreenIntent(Context context, Screen screen, boolean isFromNotification) {
        Intent screenIntent = null;
        if (screen == null) {
            return screenIntent;
        }
        // Screen names are compared ignoring case, and a name matching none of the branches starts
        // nothing.
        if (screen.getScreenName().equalsIgnoreCase("desgin")) {
            Intent intent = new Intent(context, EditorActivity.class);
            context.startActivity(intent);
        } else if (screen.getScreenName().equalsIgnoreCase("savedImages")) {
            ImageListActivity.startImageGallery(context);
        } else if (screen.getScreenName().equalsIgnoreCase("edit")) {
            ImageListActivity.startImageEditGallery(context);
        } else if (screen.getScreenName().equalsIgnoreCase("profile")) {
            EditorActivity.openProfile(context);
        }

        return null;
    }

    /**
     * Looks up a string resource by its name at runtime; getIdentifier returns 0 when no such
     * resource exists. In that case a non-blank default is returned, otherwise an empty string.
     */
    public static String getTitleFromId(Context context, String ID, String defaultValue) {
        int stringId = context.getResources().getIdentifier(ID, "string", context.getPackageName());
        if (stringId != 0) {
            return context.getText(stringId).toString();
        } else {
            if (StringUtils.isNotBlank(defaultValue)) {
                return defaultValue;
            } else {
                return "";
            }
        }
    }

    /**
     * Asks the media scanner to index the file so gallery apps can see it. The scan runs
     * asynchronously, and the callback only logs the resulting path and content URI.
     */
    public static void addImageToGallery(String filePath, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
    }

    /**
     * Writes the decoded PNG through MediaStore into the Pictures folder under a subfolder named
     * after the app. folderName is only logged here. Any exception is recorded and turns into
     * false.
     */
    public static boolean saveImageExternal(Context context, String fileName, String folderName, String encodedImage) {
        try {
            // Only the PNG data-URI prefix is removed; any other prefix is passed to the base64
            // decoder as is.
            if (encodedImage.startsWith("data:image/png;base64")) {
                encodedImage = encodedImage.replace("data:image/png;base64,", "");
            }
            FirebaseCrashlytics.getInstance().log("SaveImage File Name: " + fileName + "folderName: " + folderName);
            byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);

            String name = context.getResources().getString(R.string.app_name);
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + name);
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            OutputStream fos = resolver.openOutputStream(imageUri);
            fos.write(decodedString);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }


    /**
     * Decides the target folder from folderName. For edit and logoedit the file goes to
     * filesDir/folderName/image. For download_preview it goes to filesDir/download_preview. Any
     * other name means external storage root, then the app name, then folderName. For folderName
     * edit and fileName card1 the file is filesDir/edit/image/card1.png.
     */
    public static boolean saveImage(Context context, String fileName, String folderName, String encodedImage) {
        if (encodedImage.startsWith("data:image/png;base64")) {
            encodedImage = encodedImage.replace("data:image/png;base64,", "");
        }
        // Only the three private folders get a .png extension added when the name lacks one;
        // external names are used as given.
        if ((folderName.equalsIgnoreCase("edit") || folderName.equalsIgnoreCase("logoedit") || folderName.equalsIgnoreCase("download_preview"))) {
            if (!fileName.contains(".png")) {
                fileName = fileName + ".png";
            }
        }
        FirebaseCrashlytics.getInstance().log("SaveImage File Name: " + fileName + "folderName: " + folderName);
        // Decoding and folder creation happen before the try block, so bad base64 or a null
        // argument throws to the caller instead of returning false.
        byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
        String name = context.getResources().getString(R.string.app_name);
        File dynamicFolder = null;
        if (folderName.equalsIgnoreCase("edit") || folderName.equalsIgnoreCase("logoedit")) {
            dynamicFolder = FileUtils.getFile(context.getFilesDir(), folderName, "image");
        } else if (folderName.equalsIgnoreCase("download_preview")) {
            dynamicFolder = FileUtils.getFile(context.getFilesDir(), folderName);
        } else {
            dynamicFolder = FileUtils.getFile(Environment.getExternalStorageDirectory(), name, folderName);
        }
        dynamicFolder.mkdirs();
        File file = new File(dynamicFolder, fileName);
        try {
            // An existing file is removed first so the write starts from a fresh file. If the path
            // is a directory, the delete only works when it is empty, and the touch then recreates
            // it as an empty file.
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                if (file.isDirectory()) {
                    if (file.delete()) {
                        file = FileUtils.getFile(dynamicFolder, fileName);
                        FileUtils.touch(file);
                    }
                } else {
                    file.createNewFile();
                }
            }

            FileOutputStream fOut = new FileOutputStream(file);
            fOut.write(decodedString);
            fOut.flush();
            fOut.close();

            // Only external saves are handed to the media scanner; the private app-folder copies
            // stay out of the gallery.
            if (!folderName.equalsIgnoreCase("edit") && !folderName.equalsIgnoreCase("logoedit") && !folderName.equalsIgnoreCase("download_preview")) {
                AppUtil.addImageToGallery(file.toString(), context);
            }
            return true;
        } catch (Exception e) {
            Log.e("ContentValues", "saveImage: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Writes to the exact file given, creating parent folders and replacing any existing file. The
     * media scanner runs only when addToGallery is true. Any exception is recorded and returns
     * false.
     */
    public static boolean saveImage(Context context, File file, String encodedImage, boolean addToGallery) {
        try {
            if (encodedImage.startsWith("data:image/png;base64")) {
                encodedImage = encodedImage.replace("data:image/png;base64,", "");
            }
            FirebaseCrashlytics.getInstance().log("SaveImage File Name: " + file.getAbsolutePath());
            byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
            file.getParentFile().mkdirs();
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                if (file.isDirectory()) {
                    if (file.delete()) {
                        FileUtils.touch(file);
                    }
                } else {
                    file.createNewFile();
                }
            }

            FileOutputStream fOut = new FileOutputStream(file);
            fOut.write(decodedString);
            fOut.flush();
            fOut.close();

            if (addToGallery) {
                addImageToGallery(file.toString(), context);
            }
            return true;
        } catch (Exception e) {
            Log.e("ContentValues", "saveImage: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Returns the written file, or null when anything fails. The folder is created if needed, and
     * an existing file with the same name is replaced.
     */
    public static File saveImage(String fileName, String encodedImage, File folder) {
        File file;
        try {
            folder.mkdirs();
            byte[] decodedString = Base64.decode(encodedImage.startsWith("data:image/png;base64") ? encodedImage.replace("data:image/png;base64,", "") : encodedImage, Base64.DEFAULT);
            file = new File(folder, fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileUtils.writeByteArrayToFile(file, decodedString);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            file = null;
        }
        return file;
    }

    /**
     * Decodes raw base64 with no data-URI handling and stores it through MediaStore as a PDF in
     * the Documents folder under the app-named subfolder; fileName becomes the display name.
     */
    public static boolean saveDataUriExternal(Context context, String rawData, String fileName) {
        byte[] decodedString;
        try {
            decodedString = Base64.decode(rawData, Base64.DEFAULT);
            String name = context.getResources().getString(R.string.app_name);
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + name);
            Uri imageUri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
            OutputStream fos = resolver.openOutputStream(imageUri);
            fos.write(decodedString);
            fos.flush();
            fos.close();

            return true;
        } catch (Exception e) {
            Log.e("ContentValues", "saveImage: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * The target file, held in dynamicFolder, is filesDir/folderName/fileName. Its parent folders
     * are created, and the decoded bytes overwrite any earlier content.
     */
    public static boolean saveDataUriInternal(Context context, String rawData, String fileName, String folderName) {
        byte[] decodedString;
        try {
            decodedString = Base64.decode(rawData, Base64.DEFAULT);
            context.getResources().getString(R.string.app_name);
            File dynamicFolder = FileUtils.getFile(context.getFilesDir(), folderName, fileName);

            dynamicFolder.getParentFile().mkdirs();

            if (!dynamicFolder.exists()) {
                dynamicFolder.createNewFile();
            }


            FileUtils.writeByteArrayToFile(dynamicFolder, decodedString);


            return true;
        } catch (Exception e) {
            Log.e("ContentValues", "saveImage: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same as saveDataUriInternal, but the target is external storage root, then the app name,
     * then folderName, then fileName.
     */
    public static boolean saveDataUri(Context context, String rawData, String fileName, String folderName) {
        byte[] decodedString;
        try {
            decodedString = Base64.decode(rawData, Base64.DEFAULT);
            String name = context.getResources().getString(R.string.app_name);
            File dynamicFolder = FileUtils.getFile(Environment.getExternalStorageDirectory(), name, folderName, fileName);

            dynamicFolder.getParentFile().mkdirs();

            if (!dynamicFolder.exists()) {
                dynamicFolder.createNewFile();
            }


            FileUtils.writeByteArrayToFile(dynamicFolder, decodedString);


            return true;
        } catch (Exception e) {
            Log.e("ContentValues", "saveImage: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }


    /**
     * Writes content as UTF-8 to filesDir/folderName/fileName, creating the folder. Earlier
     * content is overwritten, and false is returned only when an exception is caught.
     */
    public static boolean saveFile(Context context, String fileName, String folderName, String content) {
        context.getResources().getString(R.string.app_name);
        File dynamicFolder = FileUtils.getFile(context.getFilesDir(), folderName);

        dynamicFolder.mkdirs();

        File file = new File(dynamicFolder, fileName);


        try {

            if (!file.exists()) {
                file.createNewFile();
            }
            FileUtils.writeStringToFile(file, content, "UTF-8");
        } catch (Exception e) {
            Log.e("ContentValues", "saveFile: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Same UTF-8 overwrite as the folder-based overload, but for a caller-chosen file whose parent
     * folders are created first.
     */
    public static boolean saveFile(File file, String content) {
        try {
            file.getParentFile().mkdirs();

            if (!file.exists()) {
                file.createNewFile();
            }
            FileUtils.writeStringToFile(file, content, "UTF-8");
        } catch (Exception e) {
            Log.e("ContentValues", "saveFile: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Reads one Java-serialized object from the app-private file named by key, as stored by
     * writeObject. A missing file, unreadable data or an unknown class is recorded and gives null.
     * The input stream is always closed quietly in finally.
     */
    public static Object readObject(Context context, String key) throws IOException, ClassNotFoundException {
        FileInputStream fis = null;
        Object object = null;
        try {
            Log.d("IO", "Reading key from FIle" + key);
            fis = context.openFileInput(key);
            Log.d("IO", "FileInputStream created:" + fis);

            ObjectInputStream ois = new ObjectInputStream(fis);
            Log.d("IO", "ObjectInputStream created:" + ois);
            object = ois.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        } finally {
            IOUtils.closeQuietly(fis);
        }

        return object;
    }

    /**
     * The Uri is opened twice because decodeStream consumes the first stream and ExifInterface
     * needs its own pass from the start. The EXIF orientation is mapped to 0, 90, 180 or 270
     * degrees; any other tag value, such as a mirrored one, counts as 0. The resized file path is
     * returned, or an empty Optional on failure.
     */
    public static Optional<String> imageResize(Context context, Uri selectedImage, File destinationFile) throws IOException {
        try {
            callGC();

            InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
            Bitmap bmp = BitmapFactory.decodeStream(imageStream);
            imageStream.close();


            imageStream = context.getContentResolver().openInputStream(selectedImage);
            ExifInterface ei = new ExifInterface(imageStream);
            imageStream.close();
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);


            int orientationValue = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientationValue = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientationValue = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientationValue = 270;
                    break;
            }

            return Optional.of(imageResize(context, bmp, orientationValue, destinationFile));

        } catch (Exception e) {
            logException(e);
        } catch (OutOfMemoryError e) {
            logException(e);
            callGC();
        }

        return Optional.empty();
    }


    /**
     * Despite its name it runs on the caller's thread. It wraps the Uri-only resize and turns any
     * exception into an empty Optional without logging it.
     */
    public static Optional<String> imageResizeAsync(Context context, Uri selectedImage) {
        try {
            return Optional.of(imageResize(context, selectedImage));
        } catch (Exception e) {

        }
        return Optional.empty();
    }

    public static String imageResize(Context context, Bitmap bitmap, int orientation) throws IOException {
        return imageResize(context, bitmap, orientation, null);
    }

    /**
     * Scales the longer side down to at most 1000 pixels, then rotates clockwise by the given
     * degrees with a Matrix. The result is written as PNG to a uniquely named imageupload_ temp
     * file in the given directory, or filesDir/ImageUploads when the directory is null. It returns
     * that file's absolute path.
     */
    public static String imageResize(Context context, Bitmap bitmap, int orientation, File directory) throws IOException {
        Bitmap bmp = getResizedBitmap(bitmap, 1000, orientation);

        Bitmap rotated = bmp;
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
        if (directory == null) {
            directory = FileUtils.getFile(context.getFilesDir(), "ImageUploads");
        }
        directory.mkdirs();
        // createTempFile adds a random part to the name, so repeated uploads never overwrite each
        // other. The files are not deleted here.
        File outputFile = File.createTempFile("imageupload_", ".png", directory);

        FileOutputStream out = new FileOutputStream(outputFile.getAbsolutePath());
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        rotated.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
        callGC();
        return outputFile.getAbsolutePath();
    }


    /**
     * Unlike the EXIF-aware path, this one applies no rotation. It scales to a width of 800 and
     * writes the PNG into cacheDir/ImageUploads, where the system may purge it.
     */
    public static String imageResize(Context context, Uri selectedImage) throws IOException {
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        Bitmap bmp = BitmapFactory.decodeStream(imageStream);
        imageStream.close();

        final int maxSize = 800;

        Bitmap rotated = getResizedBitmap(bmp, maxSize);

        File imageUploadCache = FileUtils.getFile(context.getCacheDir(), "ImageUploads");
        imageUploadCache.mkdirs();
        File outputFile = File.createTempFile("imageupload_", ".png", imageUploadCache);

        FileOutputStream out = new FileOutputStream(outputFile.getAbsolutePath());
        rotated.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
        return outputFile.getAbsolutePath();
    }

    /**
     * StringUtils.startsWith is null-safe, so a null URL gives false instead of throwing.
     */
    public static boolean isAssetUrl(String url) {
        return StringUtils.startsWith(url, "asset://");
    }

    public static String getAssetUrl(String url) {
        return "file:///android_asset/" + url.replace("asset://", "");
    }

    /**
     * Same test as isPremiumTemplateEver, with one extra condition: a user the PreferenceManager
     * reports as premium gets false, so the template counts as locked only for non-paying users.
     */
    public static boolean isPremiumTemplate(Context context, OnlineTemplate item) {
        PreferenceManager pm = new PreferenceManager(context);
        MyApplication app = (MyApplication) context.getApplicationContext();
        List<String> premiums = app.getPremiumTemplates();
        String templateName = getTemplateLastPart(item.getTemplateName());
        if (!("Y".equalsIgnoreCase(item.getPremium()) || premiums.contains(templateName)) || pm.isPremium() || !getRemoteBooleanValue(context, "bcard_enable_pro")) {
            return false;
        }
        return true;
    }

    /**
     * Returns the path of filesDir/uploadlogo without creating the folder; callers must call
     * mkdirs before writing there.
     */
    public static String getLogoUploadFolderPath(Context context) {
        File folder = FileUtils.getFile(context.getFilesDir(), "uploadlogo");

        return folder.getAbsolutePath();
    }

    public static File getLogoUploadFolder(Context context) {

        return FileUtils.getFile(context.getFilesDir(), "uploadlogo");
    }

    /**
     * Each of these folder getters only builds a File under filesDir; none of them creates the
     * folder.
     */
    public static File getTemplateDestFolder(Context context) {
        return FileUtils.getFile(context.getFilesDir(), "template");
    }

    public static File getMyFontDestFolder(Context context) {
        return FileUtils.getFile(context.getFilesDir(), "myfonts");
    }
    public static File getStickerDestFolder(Context context) {
        return FileUtils.getFile(context.getFilesDir(), "sticker");
    }
    public static File getLogoTemplateDestFolder(Context context) {
        return FileUtils.getFile(context.getFilesDir(), "logotemplate");
    }

    /**
     * Points to filesDir/logoedit. saveImage stores logo edits one level deeper, in the image
     * subfolder.
     */
    public static String getLogoCreateFolder(Context context) {
        File editImagesFolder = FileUtils.getFile(context.getFilesDir(), "logoedit");
        return editImagesFolder.getAbsolutePath();
    }

    /**
     * Lists files with the given extensions directly inside folderName, without recursing, and
     * wraps each one in a FileVO with its path, name and content URI.
     */
    public static List<FileVO> getListOfFilesFromFolder(Context context, String folderName, String[] extension, String type) {
        List<FileVO> appFiles = new ArrayList<>();
        File folder = new File(folderName);
        if (folder.exists() && folder.isDirectory()) {
            Collection fileCollection = FileUtils.listFiles(folder, extension, false);
            if (fileCollection != null) {
                List<File> files = new ArrayList(fileCollection);
                // Files are sorted newest first (last modified) before building the list. A
                // missing folder or a non-directory gives an empty list.
                Collections.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (File child : files
                ) {

                    FileVO fileVO = new FileVO();

                    fileVO.setAbsolutePath(child.getAbsolutePath());
                    fileVO.setFileName(child.getName());
                    try {
                        // If FileProvider cannot map the file, the error is ignored and the entry
                        // is kept without a content URI.
                        fileVO.setImageUri(FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority_custom), child));
                    } catch (Exception e) {
                    }
                    // For edit and createlogo listings, an entry is paired with the same-named
                    // entry, minus .png, in filesDir/edit or filesDir/logoedit. For card1.png in
                    // an edit listing that is filesDir/edit/card1. The edit paths are set only if
                    // it exists.
                    if (type.equalsIgnoreCase("edit") || type.equalsIgnoreCase("createlogo")) {
                        String fileName = fileVO.getFileName();
                        if (fileName != null && fileName.contains(".png")) {
                            fileName = fileName.replace(".png", "");
                        }
                        File dynamicFolder = FileUtils.getFile(context.getFilesDir(), type.equalsIgnoreCase("createlogo") ? "logoedit" : "edit", fileName);
                        if (dynamicFolder.exists()) {
                            fileVO.setEditFileAbsolutePath(dynamicFolder.getAbsolutePath());
                            fileVO.setEditFilePath(dynamicFolder.getAbsolutePath());
                        }
                    }
                    appFiles.add(fileVO);
                }
            }
        }
        return appFiles;
    }

    /**
     * FileProvider throws IllegalArgumentException for a path outside the roots configured for
     * this authority; this overload does not check first.
     */
    public static String getFileProviderUrl(Context context, File path) {

        return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority_custom), path).toString();
    }

    /**
     * A missing file gives an empty string instead of a content URI.
     */
    public static String getFileProviderUrl(Context context, String path) {
        File file = FileUtils.getFile(path);
        if (!file.exists()) {
            return "";
        }
        return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority_custom), file).toString();

    }

    /**
     * Keeps the aspect ratio and limits the longer side to newWidth; a bitmap already within the
     * limit is returned as is. For 2000x1000 and 1000 the ratio is 2, giving 1000x500. For
     * 1000x2000 the ratio is 0.5, giving 500x1000.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int orientation) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int newHeight = 0;
        float ratio = (float) width / bm.getHeight();
        if (ratio > 1) {
            if (width <= newWidth) {
                return bm;
            }
            newHeight = (int) (newWidth / ratio);
        } else {
            if (height <= newWidth) {
                return bm;
            }
            newHeight = newWidth;
            newWidth = (int) (newWidth * ratio);
        }

        bm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        return bm;

    }

    /**
     * For positive dimensions the output width is always newWidth and the height follows the
     * aspect ratio. For 1600x1200 and 800 the ratio is about 1.33, giving 800x600.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth) {
        float ratio = (float) bm.getWidth() / bm.getHeight();
        int newHeight = 0;
        if (ratio > 0) {
            newHeight = (int) (newWidth / ratio);
        } else {
            newHeight = newWidth;
            newWidth = (int) (newWidth * ratio);
        }

        bm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        return bm;

    }

    /**
     * The base URL is joined as is, so it needs its own trailing slash. The back image sits under
     * back/ next to the front/ folder used by getTemplateFrontUrl.
     */
    public static String getTemplateBackUrl(OnlineTemplate item) {
        return item.getTemplateBaseUrl() + "back/" + item.getTemplateName();
    }

    public static String getTemplateFrontUrl(OnlineTemplate item) {
        return item.getTemplateBaseUrl() + "front/" + item.getTemplateName();
    }

    /**
     * Reads from the Remote Config instance held by the application object, which supplies the
     * currently activated value or its default.
     */
    public static long getRemoteLongValue(Context context, String name) {
        FirebaseRemoteConfig mConfig = ((MyApplication) context.getApplicationContext()).mFirebaseRemoteConfig;
        return mConfig.getLong(name);
    }

    public static boolean getRemoteBooleanValue(Context context, String name) {
        FirebaseRemoteConfig mConfig = ((MyApplication) context.getApplicationContext()).mFirebaseRemoteConfig;
        return mConfig.getBoolean(name);
    }

    public static String getRemoteStringValue(Context context, String name) {
        FirebaseRemoteConfig mConfig = ((MyApplication) context.getApplicationContext()).mFirebaseRemoteConfig;
        return mConfig.getString(name);
    }

    /**
     * Keeps the part after the last slash and then removes a trailing .json or .webp. For
     * a/b/gold.json the result is gold, and null becomes an empty string. This short name is what
     * the premium list is matched against.
     */
    public static String getTemplateLastPart(String templateName) {
        if (templateName != null && templateName.contains("/")) {
            templateName = StringUtils.substringAfterLast(templateName, "/");
        } else if (templateName == null) {
            templateName = "";
        }
        templateName = StringUtils.removeEnd(templateName, ".json");
        templateName = StringUtils.removeEnd(templateName, ".webp");
        return templateName;
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the choice to email apps. The subject and body are
     * URI-encoded so spaces and symbols survive the query string.
     */
    public static void mailFeedback(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + context.getString(R.string.feedbackEmail) +
                "?subject=" + Uri.encode(context.getString(R.string.feedbackSubject)) +
                "&body=" + Uri.encode(context.getString(R.string.feedbackBody))));
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.feedbackChooser)));
    }

    public static String encryptText() {
        return "";
    }


    /**
     * Overwrites the app-private file named by key with the Java-serialized object. A
     * non-serializable object or an I/O error is printed and recorded instead of thrown, and the
     * object cannot be read back with readObject.
     */
    public static void writeObject(Context context, String key, Object object) throws IOException {
        FileOutputStream fos;
        try {
            fos = context.openFileOutput(key, Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads external storage root/app name/type/fileName as UTF-8. It returns null when the file
     * is missing or cannot be read. The folder is created as a side effect even when nothing is
     * read.
     */
    public static String readFile(Context context, String fileName, String type) {
        String name = context.getResources().getString(R.string.app_name);
        File dynamicFolder = new File(Environment.getExternalStorageDirectory().toString() + "/" + name + "/" + type);
        //Create app directory if required
        dynamicFolder.mkdirs();

        File file = new File(dynamicFolder, fileName);
        String content = null;

        try {

            if (file.exists()) {
                content = FileUtils.readFileToString(file, "UTF-8");
            }
        } catch (Exception e) {
            Log.e("ContentValues", "saveFile: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return content;
    }

    /**
     * Returns the fixed WebView asset root without a trailing slash; the context is not used.
     */
    public static String getAssetPath(Context context) {
        return "file:///android_asset";
    }
}
