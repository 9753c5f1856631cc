/*
 * Static helpers shared across the app: saving and reading images, text, Base64 payloads and
 * serialized objects in app-private storage, shared external storage or MediaStore; building
 * asset, template and FileProvider URLs; starting share, email, store, view and screen intents;
 * and reading remote config and logging analytics. The save and read methods that build a path
 * from folder and file names check it with isWithin, which rejects any target whose canonical path
 * leaves the chosen base folder. Most save methods catch their exceptions, record them with
 * Crashlytics and report the outcome as a boolean or a null result. Several helpers cast the
 * application context to MyApplication for remote config, analytics, ads and premium-template
 * state, so they only work with that application class.
 */
package com.galterix.generalappnew.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import androidx.core.content.FileProvider;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.FileVO;
import com.galterix.generalappnew.data.model.Screen;
import com.galterix.generalappnew.data.model.templates.OnlineTemplate;
import com.galterix.generalappnew.ui.view.EditorActivity;
import com.galterix.generalappnew.ui.view.Image.ImageListActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.lang3.StringUtils;

public class AppUtil {
    /**
     * Asks the media scanner to index one file so it shows up in gallery apps; passing a null MIME
     * type lets the scanner infer it, and the scan runs asynchronously, with the callback only
     * logging the resulting path and content URI.
     */
    public static void addImageToGallery(final String filePath, final Context context) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Returns true only when the running-process list is non-null and its first entry has an
     * importance at or below IMPORTANCE_FOREGROUND; lower importance values mean a more visible
     * process.
     */
    public static boolean canStartService(Context context) {
        boolean canStart = false;

        List<ActivityManager.RunningAppProcessInfo> appList = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (appList != null && appList.get(0).importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) canStart = true;
        return canStart;
    }

    /**
     * Opens the URL with whatever app handles ACTION_VIEW; if none is installed, startActivity
     * throws ActivityNotFoundException to the caller.
     */
    public static void externalUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    public static String getAssetUrl(String path) {
        return "file:///android_asset/" + path.replace("asset://", "");
    }

    /**
     * Normalises backslashes to slashes and returns the last segment, so "C:\\a\\b.png" gives
     * "b.png"; because String.split drops trailing empty strings, "a/b/" gives "b".
     */
    public static String getFileNameFromUrl(String url) {
        String[] filenameSegments = url.replaceAll("\\\\", "/").split("/");
        return filenameSegments[filenameSegments.length-1];
    }

    /**
     * Builds a content URI under the app's custom FileProvider authority; getUriForFile throws
     * IllegalArgumentException when the file lies outside the provider's configured paths.
     */
    public static String getFileProviderUrl(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority_custom), file).toString();
    }

    /**
     * Returns the captured src value of the first img tag matched by the pattern, or an empty
     * string for empty input, no match or any exception.
     */
    public static String getImageUrlFromHtml(String html) {
        String urlString = "";
        String regExx = "<img\\b(?=\\s)(?=(?:[^>=]|='[^']*'|=\\\"[^\\\"]*\\\"|=[^'\\\"][^\\s>]*)*?\\ssrc=['\\\"]([^\\\"]*)['\\\"]?)(?:[^>=]|='[^']*'|=\\\"[^\\\"]*\\\"|=[^'\\\"\\s]*)*\\\"\\s?\\/?>";

        try {
            if (StringUtils.isNotEmpty(html)) {
                final Pattern pattern = Pattern.compile(regExx);
                html.matches(regExx);
                final Matcher matcher = pattern.matcher(html);
                if (matcher.find()) {
                    urlString = matcher.group(1);
                }
            }
        } catch (Exception exception) {
        }
        return urlString;

    }

    /**
     * Lists files in one folder (not subfolders) whose extensions are in fileFilter, newest first,
     * wrapping each in a FileVO; a missing folder or a non-directory path gives an empty list.
     */
    public static List<FileVO> getListOfFilesFromFolder(Context context, String folderPath, String[] fileFilter, String myFrom) {
        List<FileVO> fileVOList = new ArrayList<FileVO>();
        File f = new File(folderPath);
        if (f.exists() && f.isDirectory()) {
            Collection<File> files = FileUtils.listFiles(f, fileFilter, false);

            if (files != null) {
                List<File> fileList = new ArrayList<File>(files);
                // LASTMODIFIED_REVERSE puts the most recently modified file first.
                Collections.sort(fileList, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

                for (File file : fileList) {
                    FileVO fileVO = new FileVO();
                    fileVO.setAbsolutePath(file.getAbsolutePath());
                    fileVO.setFileName(file.getName());
                    try {
                        // A file the provider cannot map simply keeps no image URI instead of
                        // aborting the listing.
                        fileVO.setImageUri(FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority_custom), file));
                    } catch (Exception exp) {

                    }

                    // For the edit and createlogo sources, each image is paired with a companion
                    // file of the same name without ".png" under filesDir/edit or
                    // filesDir/logoedit, e.g. "card1.png" looks for filesDir/edit/card1; replace
                    // removes every ".png" occurrence, not just a suffix.
                    if (myFrom.equalsIgnoreCase("edit") || myFrom.equalsIgnoreCase("createlogo")) {
                        String editfileName = fileVO.getFileName();
                        if (editfileName != null && editfileName.contains(".png")) {
                            editfileName = editfileName.replace(".png", "");
                        }
                        File editFile = FileUtils.getFile(context.getFilesDir(),
                                myFrom.equalsIgnoreCase("createlogo") ? "logoedit" : "edit", editfileName);
                        if (editFile.exists()) {
                            fileVO.setEditFileAbsolutePath(editFile.getAbsolutePath());
                            fileVO.setEditFilePath(editFile.getAbsolutePath());
                        }
                    }
                    fileVOList.add(fileVO);
                }
            }
        }
        return fileVOList;
    }

    /**
     * This and the other folder helpers only resolve paths under the app's files directory and do
     * not create the folders.
     */
    public static String getLogoCreateFolder(final Context context) {
        return FileUtils.getFile(context.getFilesDir(), "logoedit").getAbsolutePath();
    }

    public static File getLogoTemplateDestFolder(final Context context) {
        return FileUtils.getFile(context.getFilesDir(), "logotemplate");
    }

    public static String getLogoUploadFolder(final Context context) {
        return FileUtils.getFile(context.getFilesDir(), "uploadlogo").getAbsolutePath();
    }

    /**
     * Requires the application context to be MyApplication; the cast throws otherwise.
     */
    public static MyAdUtil getMyAdUtil(final Context context) {
        return ((MyApplication) context.getApplicationContext()).getMyAdUtil();
    }

    public static File getMyFontDestFolder(final Context context) {
        return FileUtils.getFile(context.getFilesDir(), "myfonts");
    }

    /**
     * Returns the same instance when non-null, so callers mutate the original list, and a fresh
     * empty list only for null.
     */
    public static <T> List<T> getNullSafeList(List<T> list) {
        if (list == null)
            return new ArrayList<T>();
        else
            return list;
    }

    /**
     * These three getters read whatever value the MyApplication remote-config instance currently
     * holds for the key.
     */
    public static boolean getRemoteBooleanValue(Context context, String key) {
        return ((MyApplication) context.getApplicationContext()).mFirebaseRemoteConfig.getBoolean(key);
    }

    public static long getRemoteLongValue(Context context, String key) {
        return ((MyApplication) context.getApplicationContext()).mFirebaseRemoteConfig.getLong(key);
    }

    public static String getRemoteStringValue(Context context, String key) {
        return ((MyApplication) context.getApplicationContext()).mFirebaseRemoteConfig.getString(key);
    }

    /**
     * Scales to the requested width keeping the aspect ratio, e.g. 1600x1200 with newWidth 800
     * gives ratio 1.333 and height 600; the height is truncated by the int cast.
     */
    public static Bitmap getResizedBitmap(final Bitmap bmp, int newWidth) {
        float ratio = (float) bmp.getWidth() / (float) bmp.getHeight();

        int finalHeight = 0;
        int finalWidth = 0;
        // The given size becomes the width; the height follows the aspect ratio
        if (ratio > 0) {
            finalWidth = newWidth;
            finalHeight = (int) (newWidth / ratio);
        } else {
            finalHeight = newWidth;
            finalWidth = (int) (newWidth * ratio);
        }

        return Bitmap.createScaledBitmap(bmp, finalWidth, finalHeight, true);
    }

    /**
     * Delegates with isAdd set to false.
     */
    public static Intent getScreenIntent(final Context context, final Screen screen) {
        return getScreenIntent(context, screen, false);
    }

    public static File getStickerDestFolder(final Context context) {
        return FileUtils.getFile(context.getFilesDir(), "sticker");
    }

    /**
     * Template images sit under "back/" and "front/" below the base URL, followed by the template
     * name unchanged.
     */
    public static String getTemplateBackUrl(OnlineTemplate model) {
        return model.getTemplateBaseUrl() + "back/" + model.getTemplateName();
    }

    public static File getTemplateDestFolder(final Context context) {
        return FileUtils.getFile(context.getFilesDir(), "template");
    }

    public static String getTemplateFrontUrl(OnlineTemplate model) {
        return model.getTemplateBaseUrl() + "front/" + model.getTemplateName();
    }

    /**
     * Reduces a template path to its bare name: keeps text after the last "/", then strips a
     * trailing ".json" and then a trailing ".webp", so "a/b/card.json" gives "card" and null gives
     * "".
     */
    public static String getTemplateLastPart(String templateName) {
        if (templateName != null && templateName.contains("/")) {
            templateName = StringUtils.substringAfterLast(templateName, "/");
        } else if (templateName == null) {
            templateName = "";
        }
        return StringUtils.removeEnd(StringUtils.removeEnd(templateName, ".json"), ".webp");
    }

    /**
     * getIdentifier returns 0 when no string resource has that name, in which case the fallback is
     * used, or "" if the fallback is blank.
     */
    public static String getTitleFromId(final Context context, final String id, final String fallBackTitle) {
        final int resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
        if (resId != 0) {
            return context.getText(resId).toString();
        }
        return StringUtils.isNotBlank(fallBackTitle) ? fallBackTitle : "";
    }

    /**
     * Decodes the image at the URI, scales it to 800 pixels wide and writes it as PNG into
     * cacheDir/ImageUploads under a unique temp name, returning that path; e.g. 2000x1000 becomes
     * 800x400.
     */
    public static String imageResize(Context context, Uri uri) throws IOException {

        InputStream in = context.getContentResolver().openInputStream(uri);
        Bitmap bmp = BitmapFactory.decodeStream(in);
        in.close();
        Bitmap newBmp = getResizedBitmap(bmp, 800);

        File imageUploadFolder = FileUtils.getFile(context.getCacheDir(), "ImageUploads");
        imageUploadFolder.mkdirs();
        // createTempFile adds a random part between the prefix and suffix, so repeated uploads
        // never overwrite each other.
        File tempFile = File.createTempFile("imageupload_", ".png", imageUploadFolder);

        OutputStream out = new FileOutputStream(tempFile.getAbsolutePath());
        newBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
        return tempFile.getAbsolutePath();
    }

    public static boolean interceptUrls(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        } else if (url.startsWith("screen://")) {
            return true;
        } else if (url.startsWith("external://")) {
            externalUrl(url.replaceFirst("external://", ""), context);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends a blank line and the app's store listing address, with a referrer parameter, to the
     * message before sharing it as plain text.
     */
    public static void invokeShare(String message, Context context) {
        String applicationUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=utm_source%3Dfromapp";
        String intentText = message + "\n\n" + applicationUrl;
        shareText(intentText, context);
    }

    public static boolean isAssetUrl(String url) {
        return StringUtils.startsWith(url, "asset://");
    }

    /**
     * Returns false when there is no active network; otherwise reports whether it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A template is locked when it is flagged "Y" or its bare name is in the app's premium list,
     * the user has not bought premium, and the bcard_enable_pro remote flag is on.
     */
    public static boolean isPremiumTemplate(Context context, OnlineTemplate model) {
        PreferenceManager myPref = new PreferenceManager(context);
        List<String> premmiumTemplateList = ((MyApplication) context.getApplicationContext()).getPremiumTemplates();
        String templatePath = getTemplateLastPart(model.getTemplateName());
        return ("Y".equalsIgnoreCase(model.getPremium()) || premmiumTemplateList.contains(templatePath)) &&
                !myPref.isPremium() && getRemoteBooleanValue(context, "bcard_enable_pro");
    }

    /**
     * Same test as isPremiumTemplate without the user's purchase status, so it reports whether the
     * template counts as premium for anyone.
     */
    public static boolean isPremiumTemplateEver(Context context, OnlineTemplate model) {
        List<String> premmiumTemplateList = ((MyApplication) context.getApplicationContext()).getPremiumTemplates();
        String templatePath = getTemplateLastPart(model.getTemplateName());
        return ("Y".equalsIgnoreCase(model.getPremium()) || premmiumTemplateList.contains(templatePath)) &&
                getRemoteBooleanValue(context, "bcard_enable_pro");
    }

    public static void mailFeedback(Context context) {
        String emailId = context.getString(R.string.feedbackEmail);
        String subject = context.getString(R.string.feedbackSubject);
        String body = context.getString(R.string.feedbackBody);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        // Subject and body are URI-encoded so spaces and symbols survive inside the mailto query.
        Uri data = Uri.parse("mailto:" + emailId + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body));

        emailIntent.setData(data);

        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.feedbackChooser)));
    }

    public static void rate(Context context) {
        String appPackageName = context.getPackageName();
        try {
            Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            // The event is logged before startActivity, so a rating attempt is tracked even when
            // the fallback path runs.
            AppUtil.trackEvent(context, "Rating", "Rated", "From HTML");
            context.startActivity(rateIntent);
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Reads a UTF-8 text file from externalStorage/appName/subfolder, returning null when the path
     * escapes the app folder, the file is missing or reading fails.
     */
    public static String readFile(final Context context, final String fileName, String subfolfer) {
        final String appName = context.getResources().getString(R.string.app_name);
        File baseDir = new File(android.os.Environment.getExternalStorageDirectory().toString() + "/" + appName);
        File dir = new File(android.os.Environment.getExternalStorageDirectory().toString() + "/" + appName + "/" + subfolfer);
        File newFile = new File(dir, fileName);
        if (!isWithin(baseDir, newFile)) {
            return null;
        }
        // The subfolder is created even on a read, so later saves into it find it in place.
        dir.mkdirs();
        String text = null;
        try {
            if (newFile.exists()) {
                text = FileUtils.readFileToString(newFile, "UTF-8");
            }
        } catch (Exception e) {
            Log.e("ContentValues", "saveFile: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return text;
    }

    /**
     * Deserializes the object stored by writeObject under the same key in the app's private files;
     * any failure is logged and recorded, and null is returned.
     */
    public static Object readObject(Context context, String key) throws IOException,
            ClassNotFoundException {
        Object obj = null;
        FileInputStream fis = null;
        try {
            Log.d("IO", "Reading key from FIle"+key);
            fis = context.openFileInput(key);
            Log.d("IO", "FileInputStream created:"+fis);
            ObjectInputStream is = new ObjectInputStream(fis);
            Log.d("IO", "ObjectInputStream created:"+is);
            obj = is.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            IOUtils.closeQuietly(fis);
        }
        return obj;
    }

    /**
     * Decodes raw Base64 (no data: prefix is stripped) and writes it to
     * externalStorage/appName/folderName/fileName, replacing existing content; returns false for
     * paths outside the app folder or on any exception.
     */
    public static boolean saveDataUri(final Context context, final String dataUri, final String fileName, final String folderName) {
        boolean isSaved = false;
        try {
            byte[] decodedString = Base64.decode(dataUri, Base64.DEFAULT);
            String appName = context.getResources().getString(R.string.app_name);
            File fileToSave = FileUtils.getFile(Environment.getExternalStorageDirectory(), appName, folderName, fileName);
            if (!isWithin(FileUtils.getFile(Environment.getExternalStorageDirectory(), appName), fileToSave)) {
                return isSaved;
            }
            fileToSave.getParentFile().mkdirs();
            if (!fileToSave.exists()) {
                fileToSave.createNewFile();
            }
            FileUtils.writeByteArrayToFile(fileToSave, decodedString);
            isSaved = true;
        } catch (Exception e) {
            Log.e("ContentValues", "saveImage: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return isSaved;
    }

    /**
     * Writes decoded Base64 bytes as a new PDF entry in the shared Documents/appName collection
     * through MediaStore; any exception from the insert or the write gives false.
     */
    public static boolean saveDataUriExternal(final Context context, final String dataUri, final String fileName) {
        boolean isSaved = false;
        OutputStream fOutputStream;
        try {
            byte[] decodedString = Base64.decode(dataUri, Base64.DEFAULT);
            String appName = context.getResources().getString(R.string.app_name);

            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues
                    .put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + appName);

            // Each call inserts a new row, so the same display name saved twice gives two entries.
            Uri imageUri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);

            fOutputStream = resolver.openOutputStream(imageUri);


            fOutputStream.write(decodedString);
            fOutputStream.flush();
            fOutputStream.close();

            isSaved = true;
        } catch (Exception e) {
            Log.e("ContentValues", "saveImage: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return isSaved;
    }

    /**
     * Like saveDataUri but targets filesDir/folderName/fileName and checks containment against the
     * files directory.
     */
    public static boolean saveDataUriInternal(final Context context, final String dataUri, final String fileName, final String folderName) {
        boolean isSaved = false;
        try {
            byte[] decodedString = Base64.decode(dataUri, Base64.DEFAULT);
            String appName = context.getResources().getString(R.string.app_name);
            File fileToSave = FileUtils.getFile(context.getFilesDir(), folderName, fileName);
            if (!isWithin(context.getFilesDir(), fileToSave)) {
                return isSaved;
            }
            fileToSave.getParentFile().mkdirs();
            if (!fileToSave.exists()) {
                fileToSave.createNewFile();
            }
            FileUtils.writeByteArrayToFile(fileToSave, decodedString);
            isSaved = true;
        } catch (Exception e) {
            Log.e("ContentValues", "saveImage: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return isSaved;
    }

    /**
     * Writes text as UTF-8 to filesDir/folderName/fileName, overwriting any existing content;
     * returns false when the target escapes the files directory or writing fails.
     */
    public static boolean saveFile(final Context context, final String fileName, final String folderName, final String content) {
        boolean isSaved = false;
        final String appName = context.getResources().getString(R.string.app_name);
        File dir = FileUtils.getFile(context.getFilesDir(), folderName);
        File myFile = new File(dir, fileName);
        if (!isWithin(context.getFilesDir(), myFile)) {
            return isSaved;
        }
        dir.mkdirs();
        try {
            if (!myFile.exists()) {
                myFile.createNewFile();
            }
            FileUtils.writeStringToFile(myFile, content, "UTF-8");


            isSaved = true;
        } catch (Exception e) {
            Log.e("ContentValues", "saveFile: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return isSaved;
    }

    /**
     * Routes an image by folder name: edit and logoedit go to filesDir/folder/image,
     * download_preview to filesDir/download_preview, and any other folder to
     * externalStorage/appName/folder.
     */
    public static boolean saveImage(final Context context, final String fileName, final String folderName, String imageData) {
        boolean isSaved = false;
        String diskFileName = fileName;
        // Files in the internal folders always get a ".png" name, e.g. "card1" is stored as
        // "card1.png".
        if ((folderName.equalsIgnoreCase("edit") || folderName.equalsIgnoreCase("logoedit") || folderName.equalsIgnoreCase("download_preview")) && !diskFileName.contains(".png")) {
            diskFileName = diskFileName + ".png";
        }
        // A PNG data URI has its header removed so only the Base64 payload is decoded.
        if (imageData.startsWith("data:image/png;base64")) {
            imageData = imageData.replace("data:image/png;base64,", "");
        }
        FirebaseCrashlytics.getInstance().log("SaveImage File Name: " + diskFileName + "folderName: " + folderName);
        // Decoding runs before the try block, so malformed Base64 throws IllegalArgumentException
        // to the caller instead of returning false.
        byte[] decodedString = Base64.decode(imageData, Base64.DEFAULT);
        String appName = context.getResources().getString(R.string.app_name);
        File imageFolder = null;
        File baseFolder = null;
        if (folderName.equalsIgnoreCase("edit") || folderName.equalsIgnoreCase("logoedit")) {
            baseFolder = context.getFilesDir();
            imageFolder = FileUtils.getFile(context.getFilesDir(), folderName, "image");
        } else if (folderName.equalsIgnoreCase("download_preview")) {
            baseFolder = context.getFilesDir();
            imageFolder = FileUtils.getFile(context.getFilesDir(), folderName);
        } else {
            baseFolder = FileUtils.getFile(Environment.getExternalStorageDirectory(), appName);
            imageFolder = FileUtils.getFile(Environment.getExternalStorageDirectory(), appName, folderName);
        }
        File imageFile = new File(imageFolder, diskFileName);
        if (!isWithin(baseFolder, imageFile)) {
            return isSaved;
        }
        imageFolder.mkdirs();
        FileOutputStream fOutputStream;

        try {

            // The existing file is deleted first so the new bytes fully replace it.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            if (!imageFile.exists()) {
                // If a directory occupies the target name it is deleted and an empty file touched
                // in its place.
                if (imageFile.isDirectory()) {
                    if (imageFile.delete()) {
                        imageFile = FileUtils.getFile(imageFolder, diskFileName);
                        FileUtils.touch(imageFile);
                    }
                } else {
                    imageFile.createNewFile();
                }

            }
            fOutputStream = new FileOutputStream(imageFile);
            fOutputStream.write(decodedString);
            fOutputStream.flush();
            fOutputStream.close();
            // Only images in shared storage are announced to the gallery
            if (!folderName.equalsIgnoreCase("edit") && !folderName.equalsIgnoreCase("logoedit") && !folderName.equalsIgnoreCase("download_preview")) {
                addImageToGallery(imageFile.toString(), context);
            }
            isSaved = true;
        } catch (Exception e) {
            Log.e("ContentValues", "saveImage: ", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return isSaved;
    }

    /**
     * Inserts the decoded PNG as a new image in the shared Pictures/appName collection via
     * MediaStore; folderName is only logged and any failure gives false.
     */
    public static boolean saveImageExternal(final Context context, final String fileName, final String folderName, String imageData) {
        boolean isSaved = false;
        OutputStream fOutputStream;
        try {
            String diskFileName = fileName;

            if (imageData.startsWith("data:image/png;base64")) {
                imageData = imageData.replace("data:image/png;base64,", "");
            }
            FirebaseCrashlytics.getInstance().log("SaveImage File Name: " + diskFileName + "folderName: " + folderName);
            byte[] decodedString = Base64.decode(imageData, Base64.DEFAULT);
            String appName = context.getResources().getString(R.string.app_name);

            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, diskFileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues
                    .put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + appName);

            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            fOutputStream = resolver.openOutputStream(imageUri);


            fOutputStream.write(decodedString);
            fOutputStream.flush();
            fOutputStream.close();

            isSaved = true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return isSaved;
    }

    public static void setVisibility(final View view, final int visbility) {
        if (view != null) {
            view.setVisibility(visbility);
        }
    }

    public static void shareApp(Context context) {
        String message = context.getResources().getString(R.string.app_share_text);
        invokeShare(message, context);
        AppUtil.trackEvent(context, "Share", "Application Share", "Application Share");
    }

    public static void shareText(final String intentText, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String intentSubject = context.getResources().getString(R.string.app_name);
        intent.putExtra(Intent.EXTRA_SUBJECT, intentSubject);
        intent.putExtra(Intent.EXTRA_TEXT, "\n" + intentText);
        AppUtil.trackEvent(context, "Share", "Message Share", intentText);
        context.startActivity(Intent.createChooser(intent, "Share to your friends"));
    }

    /**
     * Does nothing for a null context; otherwise sends the same bundle twice, as a
     * "select_content" event and as an event named after the category.
     */
    public static void trackEvent(Context context, String category, String action, String label) {
        if (context == null) return;

        PreferenceManager myPref = ((MyApplication) context.getApplicationContext()).getPreferenceManager();

        Bundle bundle = new Bundle();
        // The action is stored under value, group_id and action alike.
        bundle.putString("value", action);
        bundle.putString("group_id", action);
        bundle.putString("label", label);
        bundle.putString("action", action);
        bundle.putString("category", category);
        ((MyApplication) context.getApplicationContext()).mFirebaseAnalytics.logEvent("select_content", bundle);
        ((MyApplication) context.getApplicationContext()).mFirebaseAnalytics.logEvent(category, bundle);
    }

    /**
     * Serializes the object into a private file named by the key, replacing earlier content;
     * failures, including non-serializable objects, are logged and recorded, not thrown.
     */
    public static void writeObject(Context context, String key, Object object) throws IOException {
        try {
            FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(object);
            os.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void showDebugToast(final Context context, final String str) {
    }

    public static void showMessage(final Context context, final String str) {
    }

    public static void trackScreen(final Context context, final String screenName) {
    }

    public static String encryptText() {
        return "";
    }

    public static String getAssetPath(final Context context) {
        return "file:///android_asset";
    }

    /**
     * Returns "" when no file exists at the path; otherwise the same FileProvider URI as the File
     * overload.
     */
    public static String getFileProviderUrl(Context context, String path) {

        File file = FileUtils.getFile(path);
        if (!file.exists()) return "";
        return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority_custom), file).toString();
    }


    /**
     * Starts the activity matching the screen name itself, case-insensitively, and always returns
     * null; unknown names start nothing.
     */
    public static Intent getScreenIntent(Context context, Screen screen, boolean isAdd) {
        if (screen == null) return null;
        if (screen.getScreenName().equalsIgnoreCase("desgin")) {
            context.startActivity(new Intent(context, EditorActivity.class));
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
     * Decodes a PNG data URI or raw Base64 into destDir/fileName, replacing any existing file;
     * returns the file, or null when the name escapes destDir or any step fails.
     */
    public static File saveImage(String fileName, String dataImage, File destDir) {
        File f = null;
        try {
            destDir.mkdirs();

            if (dataImage.startsWith("data:image/png;base64")) {
                dataImage = dataImage.replace("data:image/png;base64,", "");
            }
            byte[] decodedString = Base64.decode(dataImage, Base64.DEFAULT);
            f = new File(destDir, fileName);
            if (!isWithin(destDir, f)) {
                return null;
            }
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            FileUtils.writeByteArrayToFile(f, decodedString);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            f = null;
        }
        return f;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first; e.g. base
     * /data/files with file /data/files/../x resolves to /data/x and is rejected.
     */
    private static boolean isWithin(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            // The trailing separator means the base itself and siblings such as /data/files2 do
            // not count as inside /data/files.
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
