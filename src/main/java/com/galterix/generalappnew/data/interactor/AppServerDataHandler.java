/*
 * Downloads, stores and caches the app's downloadable content (card templates, logo templates,
 * backgrounds, icons, shapes and stickers), and also sends feedback mail. Each refresh first reads
 * a version URL from remote config and downloads the full list only when the server's number is
 * higher than the one kept in PreferenceManager. It then writes the list as JSON and records the
 * new number. The no-argument getters read those files from data/ in the app's files directory
 * into static lists, falling back to empty lists or to images and templates bundled in assets. The
 * public refresh methods set the preferenceManager and apiInterface fields that the private fetch
 * helpers rely on, so the helpers must only run after them.
 */
package com.galterix.generalappnew.data.interactor;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.api.ApiClient;
import com.galterix.generalappnew.data.api.ApiInterface;
import com.galterix.generalappnew.data.model.AppErrors;
import com.galterix.generalappnew.data.model.stickers.OnlineStickerItem;
import com.galterix.generalappnew.data.model.stickers.OnlineStickers;
import com.galterix.generalappnew.data.model.templates.OnlineTemplate;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.PreferenceManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * getInstance makes a new object on each call, so only the static lists below outlive one
 * instance; context, preferenceManager and apiInterface belong to each instance.
 */
public class AppServerDataHandler {
    Context context;
    PreferenceManager preferenceManager;
    /**
     * Set to the URL whose list was just received, before the save runs, so it changes even when
     * the write then throws IOException.
     */
    public String templateSourceLoaded;
    public String logotemplateSourceLoaded;
    /**
     * Null until one of the public fetch methods creates it; the private helpers and the nested
     * callbacks use whatever was set last.
     */
    private ApiInterface apiInterface;
    /**
     * Static caches shared by every instance for the life of the process; each getter fills its
     * own list on first use.
     */
    private static List<OnlineTemplate> onlineTemplates;
    private static List<OnlineTemplate> logoTemplates;
    /**
     * The four sticker-style lists; after a newer download the refresh methods either clear these
     * or replace them with the parsed download.
     */
    private static List<OnlineStickers> storedOnlineBg;
    private static List<OnlineStickers> storedOnlineIcon;
    private static List<OnlineStickers> storedOnlineStickers;
    private static List<OnlineStickers> storedOnlineShape;
    /**
     * Holds the bundled templateData.json list, parsed at most once unless parsing yields null.
     */
    private static List<OnlineTemplate> offlineTemplates;

    /**
     * Keeps only the context; the preference manager and API client are looked up later through
     * the application object, so the application context must be a MyApplication.
     */
    public AppServerDataHandler(Context context) {
        this.context = context;
    }

    /**
     * Downloads the logo template list and saves it. The version is stored only when
     * templateVersion is non-null, so a list fetched without a server number leaves the stored
     * number unchanged and the next check downloads again.
     */
    private void fetchLogoTemplatesBasedOnVersion(String templateSource, String finalTemplateCategory, Integer templateVersion) {
        apiInterface.getOnlineTemplates(templateSource)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // A non-successful status is dropped without saving, and nothing is
                        // recorded.
                        if(response.isSuccessful()){
                            try {
                                logotemplateSourceLoaded = templateSource;
                                // The body arrives as a generic Object and is turned back into
                                // JSON, so the file keeps whatever structure the server sent.
                                saveLogoTemplateData(new Gson().toJson(response.body()));
                                // The version is written only after the file, so an IOException
                                // from the save skips it and the next check retries the download.
                                if(templateVersion != null){
                                    preferenceManager.setLogoVersion(finalTemplateCategory, templateVersion);
                                    preferenceManager.setLogoVersionCategory(finalTemplateCategory);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Called from getAppData; it sets up the shared fields, reads both URLs from remote config,
     * then checks the server's version map before any template download.
     */
    private void fetchOnlineTemplates(){
        preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        MyApplication application = (MyApplication) context.getApplicationContext();
        String templateSource = application.mFirebaseRemoteConfig.getString("bcard_templateSource");
        // The category key is the URL's file name: ".../templates.json" gives "all", while
        // ".../business.json" gives "business".
        String finalTemplateCategory = AppUtil.getFileNameFromUrl(templateSource).equalsIgnoreCase("templates.json") ?
                "all" : AppUtil.getFileNameFromUrl(templateSource).replace(".json","");
        String templateVersionSource = application.mFirebaseRemoteConfig.getString("bcard_templateVersionSource");
        // The version response is a map from category to number, such as {"all": 3}, looked up
        // with the category derived above.
        apiInterface.getOnlineTemplatesVersion(templateVersionSource).enqueue(new Callback<Map<String, Integer>>() {
            @Override
            public void onResponse(Call<Map<String, Integer>> call, Response<Map<String, Integer>> response) {
                if (response.isSuccessful()) {
                    Map<String, Integer> map = response.body();
                    if(map != null) {
                        // A missing key, a null value or a null body downloads with no version to
                        // record. A number downloads only if it is higher: stored 2 and server 3
                        // fetches, stored 3 does nothing.
                        if (map.containsKey(finalTemplateCategory)) {
                            if(map.get(finalTemplateCategory) == null){
                                fetchTemplatesBasedOnVersion(templateSource, null, null);
                            }else {
                                // map.get unboxes here; the null case was handled in the branch
                                // above.
                                if (preferenceManager.getVersion(finalTemplateCategory) < map.get(finalTemplateCategory)) {
                                    // need fetch new template
                                    fetchTemplatesBasedOnVersion(templateSource, finalTemplateCategory, map.get(finalTemplateCategory));
                                }
                            }
                        }else {
                            fetchTemplatesBasedOnVersion(templateSource, null, null);
                        }
                    }else {
                        fetchTemplatesBasedOnVersion(templateSource, null, null);
                    }
                }
            }

            // A failed version request ends the attempt, so no template download happens until the
            // next call.
            @Override
            public void onFailure(Call<Map<String, Integer>> call, Throwable t) {

            }
        });
    }

    /**
     * Same flow as the logo helper, but it writes the onlinetemplate file and the template
     * version. The onlineTemplates cache is not reset here, so getTemplateData keeps returning a
     * list it already holds unless that list is null or empty.
     */
    private void fetchTemplatesBasedOnVersion(String templateSource, String finalTemplateCategory, Integer templateVersion) {
        apiInterface.getOnlineTemplates(templateSource)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if(response.isSuccessful()){
                            try {
                                templateSourceLoaded = templateSource;
                                saveTemplateData(new Gson().toJson(response.body()));
                                if(templateVersion != null){
                                    preferenceManager.setVersion(finalTemplateCategory, templateVersion);
                                    preferenceManager.setVersionCategory(finalTemplateCategory);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Returns a fresh object each time; shared data lives only in the static caches.
     */
    public static AppServerDataHandler getInstance(Context context) {
        return new AppServerDataHandler(context);
    }

    /**
     * Builds sticker entries from the images bundled under assets/img/logos, each shown directly.
     * getStickerData uses this when the saved list parses to null. An exception is logged, and the
     * entries collected so far are returned.
     */
    private List<OnlineStickers> getStickerOfflineData() {
        List<OnlineStickers> stickerItems = new ArrayList<>();
        try {
            String[] files = context.getAssets().list("assets/img/logos");
            if(files != null){
                for (String file : files){
                    OnlineStickers stickerItem = new OnlineStickers();
                    // list() gives bare file names, so the folder path is prefixed to form an
                    // android_asset URL that image loaders can open.
                    stickerItem.setThumbnail("file:///android_asset/assets/img/logos/"+file);
                    stickerItem.setShowDirectly(true);
                    stickerItems.add(stickerItem);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return stickerItems;
    }

    /**
     * Result callback for the refresh methods that take one. A failure carries NO_INTERNET before
     * any request, IO_ERROR on a network failure or a failed write, and OTHERS on a non-successful
     * HTTP status.
     */
    public interface AppDataCallback {
        void onFetchAppDataSuccess();
        void onFetchAppDataFailed(AppErrors errors);

    }

    /**
     * Same version check as fetchOnlineTemplates, but always under the fixed key "all" and against
     * the logo version in preferences.
     */
    public void fetchOnlineLogoTemplates(){
        preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        MyApplication application = (MyApplication) context.getApplicationContext();
        String templateSource = application.mFirebaseRemoteConfig.getString("bcard_logo_templateSource");

        String templateVersionSource = application.mFirebaseRemoteConfig.getString("bcard_logo_templateVersionSource");
        apiInterface.getOnlineTemplatesVersion(templateVersionSource).enqueue(new Callback<Map<String, Integer>>() {
            @Override
            public void onResponse(Call<Map<String, Integer>> call, Response<Map<String, Integer>> response) {
                if (response.isSuccessful()) {
                    Map<String, Integer> map = response.body();
                    // Logo versions use this key whatever the source URL's file name is.
                    String templateName = "all";
                    if(map != null) {
                        if (map.containsKey(templateName)) {
                            if(map.get(templateName) == null){
                                fetchLogoTemplatesBasedOnVersion(templateSource, null, null);
                            }else {
                                // Stored 1 and server 2 downloads, and the number is saved
                                // afterwards; stored 2 and server 2 does nothing.
                                if (preferenceManager.getLogoVersion(templateName) < map.get(templateName)) {
                                    // need fetch new template
                                    fetchLogoTemplatesBasedOnVersion(templateSource, templateName, map.get(templateName));
                                }
                            }
                        }else {
                            fetchLogoTemplatesBasedOnVersion(templateSource, null, null);
                        }
                    }else {
                        fetchLogoTemplatesBasedOnVersion(templateSource, null, null);
                    }
                }
            }
            @Override
            public void onFailure(Call<Map<String, Integer>> call, Throwable t) {

            }
        });
    }

// region LOAD_APP_DATA
    public void getAppData(AppDataCallback appDataCallback){
        // Starts only the template version check, and any download finishes asynchronously after
        // this returns.
        fetchOnlineTemplates();
    }

    /**
     * This makes two chained requests, a version number and then the list. Success is reported
     * when a newer list was saved and cached, or when there is nothing newer.
     */
    public void getBgData(AppDataCallback appDataCallback) {
        // Checked before any setup, so an offline caller gets NO_INTERNET and no request is made.
        if(!AppUtil.isNetworkAvailable(context)) {
            appDataCallback.onFetchAppDataFailed(AppErrors.NO_INTERNET);
            return;
        }

        // Both fields are reset on every call; the callbacks below read them when the responses
        // arrive.
        preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The list URL and the version URL come from remote values; the version URL answers with a
        // single integer.
        String bg_path = AppUtil.getRemoteStringValue(context, "bg_path");
        String bcard_bg_version_path = AppUtil.getRemoteStringValue(context, "bg_version_path");

        apiInterface.getStickerVersion(bcard_bg_version_path)
                .enqueue(new Callback<Integer>() {
                    @Override
                    public void onResponse(Call<Integer> call, Response<Integer> response) {
                        if(response.isSuccessful()) {
                            Integer versionNumber = response.body();
                            // Downloads only when the server version is strictly greater. With 5
                            // stored, 6 fetches and 5 reports success at once. A non-successful
                            // HTTP response reports a failure.
                            if(versionNumber != null && versionNumber > preferenceManager.getBgVersion()){
                                // The list request is made only inside the version request's
                                // success branch, so the list is fetched only after the newer
                                // number is known.
                                apiInterface.getStickers(bg_path)
                                        .enqueue(new Callback<List<OnlineStickers>>() {
                                            @Override
                                            public void onResponse(Call<List<OnlineStickers>> call, Response<List<OnlineStickers>> responseBg) {
                                                if(responseBg.isSuccessful()) {
                                                    try {
                                                        // The parsed list is serialized again, so the file
                                                        // holds the JSON that getBgData() later parses.
                                                        String bgDataString = new Gson().toJson(responseBg.body());
                                                        saveBgData(bgDataString);

                                                        // Reached only after the write succeeded; an
                                                        // IOException skips it, so the stored number stays
                                                        // old and the next call downloads again.
                                                        preferenceManager.setBgVersion(versionNumber);
                                                        // Cleared so that the next getBgData() reads the
                                                        // saved list and appends the bundled backgrounds.
                                                        storedOnlineBg = null;
                                                        appDataCallback.onFetchAppDataSuccess();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                                    }
                                                }else {
                                                    appDataCallback.onFetchAppDataFailed(AppErrors.OTHERS);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<List<OnlineStickers>> call, Throwable t) {
                                                appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                            }
                                        });
                            }else {
                                appDataCallback.onFetchAppDataSuccess();
                            }
                        }else {
                            appDataCallback.onFetchAppDataFailed(AppErrors.OTHERS);
                        }
                    }

                    @Override
                    public void onFailure(Call<Integer> call, Throwable t) {
                        appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                    }
                });

    }

    /**
     * Same two-step flow as getBgData for icons. On success, though, the cache is replaced with
     * the freshly parsed list instead of being cleared, so getIconData() returns it without
     * reading the file.
     */
    public void getIconData(AppDataCallback appDataCallback) {
        if(!AppUtil.isNetworkAvailable(context)) {
            appDataCallback.onFetchAppDataFailed(AppErrors.NO_INTERNET);
            return;
        }

        preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String stickerPath = AppUtil.getRemoteStringValue(context, "bcard_icon_path");
        String stickerVersionPath = AppUtil.getRemoteStringValue(context, "bcard_icon_version_path");

        apiInterface.getStickerVersion(stickerVersionPath)
                .enqueue(new Callback<Integer>() {
                    @Override
                    public void onResponse(Call<Integer> call, Response<Integer> response) {
                        if(response.isSuccessful()) {
                            Integer versionNumber = response.body();
                            // Stored 4 and server 4 skip the download and report success; server 5
                            // downloads.
                            if(versionNumber != null && versionNumber > preferenceManager.getIconVersion()){
                                apiInterface.getStickers(stickerPath)
                                        .enqueue(new Callback<List<OnlineStickers>>() {
                                            @Override
                                            public void onResponse(Call<List<OnlineStickers>> call, Response<List<OnlineStickers>> responseIcon) {
                                                if(responseIcon.isSuccessful()) {
                                                    try {
                                                        String stickerString = new Gson().toJson(responseIcon.body());
                                                        saveIconData(stickerString);

                                                        preferenceManager.setIconVersion(versionNumber);
                                                        Type listType = new TypeToken<List<OnlineStickers>>() {}.getType();
                                                        // A new list is assigned rather than the old one
                                                        // being cleared, so a list already handed out by
                                                        // getIconData() is not changed.
                                                        storedOnlineIcon = new ArrayList<>();
                                                        storedOnlineIcon.addAll(new Gson().<List<OnlineStickers>>fromJson(stickerString, listType));
                                                        appDataCallback.onFetchAppDataSuccess();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                                    }
                                                }else {
                                                    appDataCallback.onFetchAppDataFailed(AppErrors.OTHERS);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<List<OnlineStickers>> call, Throwable t) {
                                                appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                            }
                                        });
                            }else {
                                appDataCallback.onFetchAppDataSuccess();
                            }
                        }else {
                            appDataCallback.onFetchAppDataFailed(AppErrors.OTHERS);
                        }
                    }

                    @Override
                    public void onFailure(Call<Integer> call, Throwable t) {
                        appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                    }
                });

    }

    /**
     * Lists the icons bundled under assets/img/icons as OnlineStickerItem URLs. It is built anew
     * on each call and not cached, and an exception returns whatever was collected.
     */
    public List<OnlineStickerItem> getIconOfflineData() {
        List<OnlineStickerItem> stickerItems = new ArrayList<>();
        try {
            String[] files = context.getAssets().list("assets/img/icons");
            if(files != null){
                for (String file : files){
                    OnlineStickerItem stickerItem = new OnlineStickerItem();
                    stickerItem.setStickerUrl("file:///android_asset/assets/img/icons/"+file);
                    stickerItems.add(stickerItem);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return stickerItems;
    }

    /**
     * Parses the bundled templateData.json into the static cache on the first call. On an
     * exception an empty list is cached, so later calls don't retry; if Gson yields null, the
     * cache stays null and the next call parses again.
     */
    public List<OnlineTemplate> getOfflineTemplateData() {
        if(offlineTemplates == null) {
            try {
                String templateDataString = IOUtils.toString(context.getAssets().open("assets/templateData.json"), "UTF-8");
                Type listType = new TypeToken<List<OnlineTemplate>>() {
                }.getType();
                offlineTemplates = new Gson().fromJson(templateDataString, listType);
            } catch (Exception e) {
                e.printStackTrace();
                offlineTemplates = new ArrayList<>();
            }
        }
        return offlineTemplates;
    }

    /**
     * Same flow as getBgData for shapes.
     */
    public void getShapeData(AppDataCallback appDataCallback) {
        if(!AppUtil.isNetworkAvailable(context)) {
            appDataCallback.onFetchAppDataFailed(AppErrors.NO_INTERNET);
            return;
        }

        preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        String shapePath = AppUtil.getRemoteStringValue(context, "bcard_shapes_path");
        String shapeVersionPath = AppUtil.getRemoteStringValue(context, "bcard_shapes_version_path");

        // Unlike getBgData, success here replaces the shape cache with the parsed download, so
        // getShapeData() needs no file read afterwards.
        apiInterface.getStickerVersion(shapeVersionPath)
                .enqueue(new Callback<Integer>() {
                    @Override
                    public void onResponse(Call<Integer> call, Response<Integer> response) {
                        if(response.isSuccessful()) {
                            Integer shapeVersion = response.body();
                            // Equal or lower server numbers report success without downloading, so
                            // success doesn't mean new shapes arrived.
                            if(shapeVersion != null && shapeVersion > preferenceManager.getShapeVersion()){
                                apiInterface.getStickers(shapePath)
                                        .enqueue(new Callback<List<OnlineStickers>>() {
                                            @Override
                                            public void onResponse(Call<List<OnlineStickers>> call, Response<List<OnlineStickers>> responseIcon) {
                                                if(responseIcon.isSuccessful()) {
                                                    try {
                                                        String shapeString = new Gson().toJson(responseIcon.body());
                                                        saveShapeData(shapeString);

                                                        preferenceManager.setShapeVersion(shapeVersion);
                                                        Type listType = new TypeToken<List<OnlineStickers>>() {}.getType();
                                                        storedOnlineShape = new ArrayList<>();
                                                        storedOnlineShape.addAll(new Gson().<List<OnlineStickers>>fromJson(shapeString, listType));

                                                        appDataCallback.onFetchAppDataSuccess();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                                    }
                                                }else {
                                                    appDataCallback.onFetchAppDataFailed(AppErrors.OTHERS);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<List<OnlineStickers>> call, Throwable t) {
                                                appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                            }
                                        });
                            }else {
                                appDataCallback.onFetchAppDataSuccess();
                            }
                        }else {
                            appDataCallback.onFetchAppDataFailed(AppErrors.OTHERS);
                        }
                    }

                    @Override
                    public void onFailure(Call<Integer> call, Throwable t) {
                        appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                    }
                });

    }

    /**
     * Same as getIconOfflineData, but for the images under assets/img/shapes.
     */
    public List<OnlineStickerItem> getShapeOfflineData() {
        List<OnlineStickerItem> stickerItems = new ArrayList<>();
        try {
            String[] files = context.getAssets().list("assets/img/shapes");
            if(files != null){
                for (String file : files){
                    OnlineStickerItem stickerItem = new OnlineStickerItem();
                    stickerItem.setStickerUrl("file:///android_asset/assets/img/shapes/"+file);
                    stickerItems.add(stickerItem);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return stickerItems;
    }

    /**
     * Same version-gated download for stickers. Success replaces the static sticker list with the
     * parsed download, so the bundled-logo fallback in getStickerData() does not apply to it.
     */
    public void getStickerData(AppDataCallback appDataCallback) {
        if(!AppUtil.isNetworkAvailable(context)) {
            appDataCallback.onFetchAppDataFailed(AppErrors.NO_INTERNET);
            return;
        }

        preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String stickerPath = AppUtil.getRemoteStringValue(context, "bcard_sticker_path");
        String stickerVersionPath = AppUtil.getRemoteStringValue(context, "bcard_sticker_version_path");

        apiInterface.getStickerVersion(stickerVersionPath)
                .enqueue(new Callback<Integer>() {
                    @Override
                    public void onResponse(Call<Integer> call, Response<Integer> response) {
                        if(response.isSuccessful()) {
                            Integer versionNumber = response.body();
                            // Stored 7 and server 8 downloads; a null body from the version
                            // request also counts as nothing newer and reports success.
                            if(versionNumber != null && versionNumber > preferenceManager.getStickerVersion()){
                                apiInterface.getStickers(stickerPath)
                                        .enqueue(new Callback<List<OnlineStickers>>() {
                                            @Override
                                            public void onResponse(Call<List<OnlineStickers>> call, Response<List<OnlineStickers>> response) {
                                                if(response.isSuccessful()) {
                                                    try {
                                                        String stickerString = new Gson().toJson(response.body());
                                                        saveStickerData(stickerString);

                                                        // Stored only after the write succeeds, so a failed
                                                        // save is retried on the next call.
                                                        preferenceManager.setStickerVersion(versionNumber);
                                                        Type listType = new TypeToken<List<OnlineStickers>>() {}.getType();
                                                        storedOnlineStickers = new ArrayList<>();
                                                        storedOnlineStickers.addAll(new Gson().<List<OnlineStickers>>fromJson(stickerString, listType));
                                                        appDataCallback.onFetchAppDataSuccess();
                                                    } catch (IOException e) {
                                                      e.printStackTrace();
                                                        appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                                    }
                                                }else {
                                                    appDataCallback.onFetchAppDataFailed(AppErrors.OTHERS);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<List<OnlineStickers>> call, Throwable t) {
        appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                            }
                                        });
                            }else {
                                appDataCallback.onFetchAppDataSuccess();
                            }
                        }else {
                            appDataCallback.onFetchAppDataFailed(AppErrors.OTHERS);
                        }
                    }

                    @Override
                    public void onFailure(Call<Integer> call, Throwable t) {
                        appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                    }
                });

    }

    /**
     * Reads the same assets/img/logos folder as the private sticker fallback but returns
     * OnlineStickerItem URLs. It is built fresh on each call.
     */
    public List<OnlineStickerItem> getStickerItemOfflineData() {
        List<OnlineStickerItem> stickerItems = new ArrayList<>();
        try {
            String[] files = context.getAssets().list("assets/img/logos");
            if(files != null){
                for (String file : files){
                    OnlineStickerItem stickerItem = new OnlineStickerItem();
                    stickerItem.setStickerUrl("file:///android_asset/assets/img/logos/"+file);
                    stickerItems.add(stickerItem);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return stickerItems;
    }

    /**
     * Reloads whenever the cache is null or empty: from the saved download if the file exists,
     * otherwise from the bundled templates. Any exception while reading also falls back to the
     * bundled list. A saved "[]" is read again on every call, because the empty check keeps
     * firing.
     */
    public List<OnlineTemplate> getTemplateData() {
        if(onlineTemplates == null || onlineTemplates.isEmpty()) {
            try {
                // Same name that saveTemplateData passes when writing.
                File appTemplateFile = FileUtils.getFile(context.getFilesDir(), "data", "onlinetemplate");
                if (appTemplateFile.exists()) {
                    String templateDataString = FileUtils.readFileToString(appTemplateFile, "UTF-8");
                    Type listType = new TypeToken<List<OnlineTemplate>>() {
                    }.getType();
                    onlineTemplates = new Gson().fromJson(templateDataString, listType);
                } else {
                    // getOfflineTemplateData returns its own static list, so both caches then
                    // refer to the same list object.
                    onlineTemplates = getOfflineTemplateData();
                }
            } catch (Exception e) {
                e.printStackTrace();
                onlineTemplates = getOfflineTemplateData();
            }
        }
        return onlineTemplates;
    }

    /**
     * Same as getTemplateData for logo templates, but with no bundled fallback. A missing file or
     * an exception gives an empty list, which triggers another read on the next call.
     */
    public List<OnlineTemplate> getLogoTemplateData() {
        if(logoTemplates == null || logoTemplates.isEmpty()) {
            try {
                File appTemplateFile = FileUtils.getFile(context.getFilesDir(), "data", "logoonlinetemplate");
                if (appTemplateFile.exists()) {
                    String templateDataString = FileUtils.readFileToString(appTemplateFile, "UTF-8");
                    Type listType = new TypeToken<List<OnlineTemplate>>() {
                    }.getType();
                    logoTemplates = new Gson().fromJson(templateDataString, listType);
                } else {
                    logoTemplates = new ArrayList<>();
                }
            } catch (Exception e) {
                e.printStackTrace();
                logoTemplates = new ArrayList<>();
            }
        }
        return logoTemplates;
    }

    /**
     * Writes under the name bg, the file getBgData() reads from data/.
     */
    public void saveBgData(String data) throws IOException {
        AppUtil.saveFile(context, "bg", "data" , data);
    }

    /**
     * Writes under the name icon, the file getIconData() reads.
     */
    public void saveIconData(String data) throws IOException {
        AppUtil.saveFile(context, "icon", "data" , data);
    }

    /**
     * Writes under logoonlinetemplate, the file getLogoTemplateData reads.
     */
    public void saveLogoTemplateData(String data) throws IOException {
        AppUtil.saveFile(context, "logoonlinetemplate", "data" , data);
    }

    /**
     * Writes under shape, the file getShapeData() reads.
     */
    public void saveShapeData(String data) throws IOException {
        AppUtil.saveFile(context, "shape","data" , data);
    }

    /**
     * Writes under stickers, the file getStickerData() reads.
     */
    public void saveStickerData(String data) throws IOException {
        AppUtil.saveFile(context, "stickers", "data" , data);
    }

    /**
     * Writes under onlinetemplate, the file getTemplateData reads.
     */
    public void saveTemplateData(String data) throws IOException {
        AppUtil.saveFile(context, "onlinetemplate","data" , data);
    }

    /**
     * Sends feedback through a mail HTTP API using Basic auth. The outcome is only logged, so
     * callers get no result. With no network it shows a toast and sends nothing.
     */
    public void sendMail(String emailFrom, String subject, String message) {
        try {
            if(!AppUtil.isNetworkAvailable(context)){
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();

            String emailTo = context.getString(R.string.feedbackReceiveMail);
            // Basic auth takes "user:key" encoded in Base64; here the user part is "api".
            String apiKey = "api:" + "YOUR_MAILGUN_API_KEY";
            // NO_WRAP keeps the encoded value on one line, since a header value cannot contain
            // line breaks.
            String auth = "Basic " + Base64.encodeToString(apiKey.getBytes(), Base64.NO_WRAP);

            apiInterface = ApiClient.getClient().create(ApiInterface.class);

            // add premium status
            if(preferenceManager.isPremium()){
                // Premium wins over having tried it: "Bug" becomes "Premium - Bug" for a premium
                // user, or "Customer - Bug" for one who only tried premium, and otherwise stays
                // "Bug".
                subject = "Premium - " + subject;
            }else if(preferenceManager.triedPremium()){
                subject = "Customer - " + subject;
            }

            // Device and premium details are placed ahead of the message, so the user's text
            // follows them in the sent body.
            String phone_info = "Phone Info: \n\n" + " App Version: " + MyApplication.appLevelSettings.getAppVersion() + "\n" + " Model: " + Build.MODEL + "\n" + " API Level: " + android.os.Build.VERSION.SDK_INT + "\n" + " Display: " + android.os.Build.DISPLAY + "\n" + " Device: " + android.os.Build.BRAND +"\n" + " isPremium: " + preferenceManager.isPremium() +"\n" + " triedPremium: " + preferenceManager.triedPremium() + "\n";

            PreferenceManager preferenceManager = new PreferenceManager(context);
            String classBoard = "";
            if(StringUtils.equals(preferenceManager.getBoard(), preferenceManager.getStd())){
                classBoard = "Class: " + preferenceManager.getStd() + "\nBoard: " + preferenceManager.getStd();
                phone_info += "\n" + classBoard;
            }
            message = phone_info + message;

            String url = "https://api.mailgun.net/v3/mail.example/messages";
            // The send is asynchronous, so the surrounding try only catches errors thrown while
            // building the request; delivery failures arrive in onFailure.
            apiInterface.sendMail(url, auth, emailFrom, emailTo, subject, message).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Log.d("ContentValues", "onResponse: ");
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Log.d("ContentValues", "onFailure: ");
                }
            });
        }catch (Exception e){
            Log.e("ContentValues", "sendMail: ", e);
        }
    }

    /**
     * Built once, and again after a refresh saved a newer list: the stored server items first,
     * then every bundled background. A missing file reads as "[]". If Gson yields null or an
     * IOException occurs, the cache stays null, null is returned, and the next call tries again.
     */
    public List<OnlineStickers> getBgData() {
        if(storedOnlineBg == null) {
            try {
                File appBGAssetFile = FileUtils.getFile(context.getFilesDir(), "data", "bg");
                String bgDataString = "[]";
                if (appBGAssetFile.exists())
                    bgDataString = FileUtils.readFileToString(appBGAssetFile, "UTF-8");

                Type listType = new TypeToken<List<OnlineStickers>>() {}.getType();
                List<OnlineStickers> bgList = new Gson().fromJson(bgDataString, listType);
                // Bundled backgrounds are appended only when parsing gave a list, after the server
                // items: 3 saved plus 2 bundled gives 5, with the server ones first.
                if(bgList != null){
                    String[] backgrounds = context.getAssets().list("assets/img/backgrounds");
                    if (backgrounds != null) {
                        for (String bg : backgrounds) {
                            OnlineStickers backgroundItem = new OnlineStickers();
                            backgroundItem.setThumbnail("file:///android_asset/assets/img/backgrounds/" + bg);
                            backgroundItem.setShowDirectly(true);
                            bgList.add(backgroundItem);
                        }
                    }
                }

                storedOnlineBg = bgList;
            }catch (IOException e){
                e.printStackTrace();
            }
        }

        return storedOnlineBg;
    }

    /**
     * Loads the saved icon list once, and a missing file gives an empty list. No bundled icons are
     * added here. If Gson yields null, the cache stays null and the next call reads the file
     * again.
     */
    public List<OnlineStickers> getIconData() {
        if(storedOnlineIcon == null) {
            try {
                File appBGAssetFile = FileUtils.getFile(context.getFilesDir(), "data", "icon");

                String bgDataString = "[]";
                if (appBGAssetFile.exists())
                    bgDataString = FileUtils.readFileToString(appBGAssetFile, "UTF-8");

                Type listType = new TypeToken<List<OnlineStickers>>() {}.getType();
                storedOnlineIcon = new Gson().fromJson(bgDataString, listType);
            }catch (IOException e){
                e.printStackTrace();
            }
        }

        return storedOnlineIcon;
    }

    /**
     * Loads the saved shape list once, and a missing file gives an empty list. No bundled shapes
     * are added, and a null parse result is retried on the next call.
     */
    public List<OnlineStickers> getShapeData() {
        if(storedOnlineShape == null) {
            try {
                File shapeFile = FileUtils.getFile(context.getFilesDir(), "data", "shape");
                String bgDataString = "[]";
                if(shapeFile.exists()){
                    bgDataString = FileUtils.readFileToString(shapeFile, "UTF-8");
                }

                Type listType = new TypeToken<List<OnlineStickers>>() {}.getType();
                storedOnlineShape = new Gson().fromJson(bgDataString, listType);
            }catch (IOException e){
                e.printStackTrace();
            }
        }

        return storedOnlineShape;
    }

    /**
     * Builds the sticker cache from the saved file. Only a null parse result, such as from an
     * empty file, switches to the bundled logo images; a missing file reads as "[]", which parses
     * to an empty list and does not fall back.
     */
    public List<OnlineStickers> getStickerData() {
        if(storedOnlineStickers == null) {
            try {
                // The cache gets this new list rather than Gson's result, so the two sources are
                // merged into one list.
                List<OnlineStickers> offlineStickers = new ArrayList<>();
                File store_stickers_path = FileUtils.getFile(context.getFilesDir(), "data", "stickers");
                String stickerData = "[]";

                if(store_stickers_path.exists()){
                    stickerData = FileUtils.readFileToString(store_stickers_path, "UTF-8");
                }
                Type listType = new TypeToken<List<OnlineStickers>>() {}.getType();

                // Gson returns null for empty input, which is the case the fallback below handles.
                List<OnlineStickers> stickers = new Gson().fromJson(stickerData, listType);
                if(stickers != null){
                    offlineStickers.addAll(stickers);
                }else {
                    offlineStickers.addAll(getStickerOfflineData());
                }
                storedOnlineStickers = offlineStickers;

            }catch (IOException e){
                e.printStackTrace();
            }
        }

        return storedOnlineStickers;
    }
// endregion
}
