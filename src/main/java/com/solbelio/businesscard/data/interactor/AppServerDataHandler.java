/*
 * Downloads the app's sticker, shape, icon, background and card template catalogues from URLs held
 * in remote config, saves each one as a JSON file under a "data" folder, and serves them back as
 * lists cached in static fields that every instance shares. Most refreshes first ask the server
 * for a version number and download the full list only when that number is above the one kept in
 * PreferenceManager, recording the new version only after the file is written. The
 * get...Data(callback) methods run asynchronously through Retrofit enqueue and report through
 * AppDataCallback, while getNeededData, getAppData and the fetch... methods call execute() and
 * block the calling thread. Readers load the saved files lazily, and some fall back to bundled
 * assets when no usable file exists; sendMail posts feedback text with device details to a mail
 * API.
 */
package com.solbelio.businesscard.data.interactor;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.api.ApiClient;
import com.solbelio.businesscard.data.api.ApiInterface;
import com.solbelio.businesscard.data.model.AppErrors;
import com.solbelio.businesscard.data.model.stickers.OnlineStickerItem;
import com.solbelio.businesscard.data.model.stickers.OnlineStickers;
import com.solbelio.businesscard.data.model.templates.OnlineTemplate;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.PreferenceManager;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Each getInstance call builds a new handler, so nothing is shared through instances; sharing
 * happens only through the static list fields, which keep a list parsed by one handler visible to
 * the next until the process ends or a refresh replaces or clears it.
 */
public class AppServerDataHandler {
    /**
     * Used for the network check, remote config lookups, the files directory, bundled assets and
     * string resources, so it must stay valid for as long as asynchronous callbacks can run.
     */
    Context context;
    /**
     * Stays null until a network entry point assigns it. The blocking fetch...Data(int) methods
     * read it without assigning it, so they depend on a prior call such as getNeededData on the
     * same instance.
     */
    PreferenceManager preferenceManager;
    /**
     * Rebuilt from ApiClient by each network entry point; fetch...Data(int) reuse whichever client
     * the last entry point stored here.
     */
    private ApiInterface apiInterface;

    /**
     * Parsed template list that getTemplateData fills and reuses while it is non-empty; a new
     * template download does not reset it, so getTemplateDataDirect is the way to read the saved
     * file again.
     */
    private static List<OnlineTemplate> onlineTemplates;
    /**
     * Logo counterpart of onlineTemplates, filled by getLogoTemplateData and reloaded only while
     * it is null or empty.
     */
    private static List<OnlineTemplate> logoTemplates;
    /**
     * Parsed once from the bundled template asset. An empty list stored after a read failure is
     * non-null, so no later call retries the read.
     */
    private static List<OnlineTemplate> offlineTemplates;
    /**
     * Replaced by the asynchronous sticker refresh and otherwise filled lazily by
     * getStickerData(); it stays null after a read error, so the next read tries again.
     */
    private static List<OnlineStickers> storedOnlineStickers;
    /**
     * Set to null after a background download rather than refilled, so that getBgData() rebuilds
     * it from the saved file plus the bundled background images.
     */
    private static List<OnlineStickers> storedOnlineBg;
    /**
     * Replaced with the freshly parsed list after a shape download, otherwise filled lazily from
     * the saved file by getShapeData().
     */
    private static List<OnlineStickers> storedOnlineShape;
    /**
     * Replaced with the freshly parsed list after an icon download, otherwise filled lazily from
     * the saved file by getIconData().
     */
    private static List<OnlineStickers> storedOnlineIcon;
    /**
     * Static, so it holds the data path of the last template download made by any instance; it is
     * assigned before the save is attempted, so it changes even when the save then fails.
     */
    public static String templateSourceLoaded;
    /**
     * Instance field, unlike templateSourceLoaded, so only the handler that ran the logo download
     * sees the path it fetched.
     */
    public String logotemplateSourceLoaded;

    /**
     * Only stores the context; preferenceManager and apiInterface are assigned later by whichever
     * network method runs first.
     */
    public AppServerDataHandler(Context mContext) {
        context = mContext;
    }

    /**
     * Chains two asynchronous requests: a version number, then the full shape list when that
     * number is newer. Example: stored shape version 3 and server version 4 leads to a download, a
     * save, a stored version of 4, a replaced cache and a success callback, while a server version
     * of 3 gives success with no download. A non-2xx reply gives OTHERS and a transport failure
     * gives IO_ERROR.
     */
    public void getShapeData(AppDataCallback appDataCallback) {
        // Without a network the failure is reported synchronously, before any request is queued.
        if (!AppUtil.isNetworkAvailable(context)) {
            appDataCallback.onFetchAppDataFailed(AppErrors.NO_INTERNET);
            return;
        }
        // Both fields are assigned before enqueue because the callbacks below read them when the
        // replies arrive.
        preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Remote config supplies both URLs, so the server locations can change without an app
        // update.
        final String stickerSource = AppUtil.getRemoteStringValue(context, "bcard_shapes_path");
        final String versionPath = AppUtil.getRemoteStringValue(context, "bcard_shapes_version_path");
        apiInterface.getStickerVersion(versionPath).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                // Non-2xx replies to the version request end in OTHERS through the else branch
                // below.
                if (response.isSuccessful()) {
                    // The body is boxed and unboxed in the comparison below, so the null check has
                    // to come first.
                    Integer version = response.body();
                    if (version != null) {
                        // An equal or lower server version means the cached file is kept,
                        // nothing is downloaded and the refresh ends as a success.
                        if (version > preferenceManager.getShapeVersion()) {

                            // Second request, made only after the version check, to download the
                            // full shape list.
                            apiInterface.getStickers(stickerSource).enqueue(new Callback<List<OnlineStickers>>() {
                                @Override
                                public void onResponse(Call<List<OnlineStickers>> call, Response<List<OnlineStickers>> response) {
                                    if (response.isSuccessful()) {
                                        try {

                                            // The reply is serialised back to JSON so the saved
                                            // file holds exactly what getShapeData() will later
                                            // parse.
                                            String stickerString = new Gson().toJson(response.body());
                                            // Saving comes before the version update, so an
                                            // IOException here leaves the old version stored and
                                            // the next refresh downloads again.
                                            saveShapeData(stickerString);

                                            // Recorded only after the file write succeeded,
                                            // keeping the stored version in step with the file on
                                            // disk.
                                            preferenceManager.setShapeVersion(version);

                                            Type listType = new TypeToken<List<OnlineStickers>>() {
                                            }.getType();
                                            // The cache is rebuilt from the saved string rather
                                            // than from the reply object, so memory holds the same
                                            // data the file does.
                                            storedOnlineShape = new ArrayList<>();
                                            storedOnlineShape.addAll(new Gson().fromJson(stickerString, listType));
                                            // Reported only after the file, the version and the
                                            // cache have all been updated.
                                            appDataCallback.onFetchAppDataSuccess();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                        }
                                    } else {
                                        appDataCallback.onFetchAppDataFailed(AppErrors.OTHERS);
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<OnlineStickers>> call, Throwable t) {
                                    // Transport failure of the list request; the stored version
                                    // and the cache are left unchanged.
                                    appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                }
                            });

                        } else {
                            // Server version equal to or below the stored one: nothing is
                            // downloaded and the caller still gets success.
                            appDataCallback.onFetchAppDataSuccess();
                        }
                    }
                } else {
                    appDataCallback.onFetchAppDataFailed(AppErrors.OTHERS);
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                // Transport failure of the version request itself, before any list download.
                appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
            }
        });
    }

    /**
     * Same two-step flow as getShapeData(callback), using the icon remote config keys, the stored
     * icon version and storedOnlineIcon.
     */
    public void getIconData(AppDataCallback appDataCallback) {
        if (!AppUtil.isNetworkAvailable(context)) {
            appDataCallback.onFetchAppDataFailed(AppErrors.NO_INTERNET);
            return;
        }
        // Assigned here because the callbacks below read these fields after the replies arrive.
        preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        final String stickerSource = AppUtil.getRemoteStringValue(context, "bcard_icon_path");
        final String versionPath = AppUtil.getRemoteStringValue(context, "bcard_icon_version_path");
        apiInterface.getStickerVersion(versionPath).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.isSuccessful()) {
                    Integer version = response.body();
                    if (version != null) {
                        // Only a strictly greater server version triggers a download; equal
                        // versions end in success at the else branch.
                        if (version > preferenceManager.getIconVersion()) {

                            apiInterface.getStickers(stickerSource).enqueue(new Callback<List<OnlineStickers>>() {
                                @Override
                                public void onResponse(Call<List<OnlineStickers>> call, Response<List<OnlineStickers>> response) {
                                    if (response.isSuccessful()) {
                                        try {

                                            String stickerString = new Gson().toJson(response.body());
                                            // The file is written before the version is stored, so
                                            // a failed write leaves the old version and a later
                                            // refresh retries.
                                            saveIconData(stickerString);

                                            preferenceManager.setIconVersion(version);

                                            Type listType = new TypeToken<List<OnlineStickers>>() {
                                            }.getType();
                                            // Rebuilt from the saved string, so the cache matches
                                            // what getIconData() would read from the file.
                                            storedOnlineIcon = new ArrayList<>();
                                            storedOnlineIcon.addAll(new Gson().fromJson(stickerString, listType));
                                            appDataCallback.onFetchAppDataSuccess();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                        }
                                    } else {
                                        appDataCallback.onFetchAppDataFailed(AppErrors.OTHERS);
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<OnlineStickers>> call, Throwable t) {
                                    appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                }
                            });

                        } else {
                            appDataCallback.onFetchAppDataSuccess();
                        }
                    }
                } else {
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
     * Same two-step flow as getShapeData(callback), using the sticker keys and version; the
     * downloaded list replaces storedOnlineStickers without the bundled logo fallback that
     * getStickerData() can add.
     */
    public void getStickerData(AppDataCallback appDataCallback) {
        if (!AppUtil.isNetworkAvailable(context)) {
            appDataCallback.onFetchAppDataFailed(AppErrors.NO_INTERNET);
            return;
        }
        // Assigned before enqueue so the callbacks can use them.
        preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        final String stickerSource = AppUtil.getRemoteStringValue(context, "bcard_sticker_path");
        final String versionPath = AppUtil.getRemoteStringValue(context, "bcard_sticker_version_path");
        apiInterface.getStickerVersion(versionPath).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.isSuccessful()) {
                    Integer version = response.body();
                    if (version != null) {
                        // Compares with the stored sticker version; an equal or lower server value
                        // skips the download.
                        if (version > preferenceManager.getStickerVersion()) {

                            apiInterface.getStickers(stickerSource).enqueue(new Callback<List<OnlineStickers>>() {
                                @Override
                                public void onResponse(Call<List<OnlineStickers>> call, Response<List<OnlineStickers>> response) {
                                    if (response.isSuccessful()) {
                                        try {

                                            String stickerString = new Gson().toJson(response.body());
                                            // Save, then version, then cache; an IOException from
                                            // the save stops the sequence and reports IO_ERROR.
                                            saveStickerData(stickerString);

                                            preferenceManager.setStickerVersion(version);

                                            Type listType = new TypeToken<List<OnlineStickers>>() {
                                            }.getType();
                                            // The new list fully replaces the previous cache.
                                            storedOnlineStickers = new ArrayList<>();
                                            storedOnlineStickers.addAll(new Gson().fromJson(stickerString, listType));
                                            appDataCallback.onFetchAppDataSuccess();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                        }
                                    } else {
                                        appDataCallback.onFetchAppDataFailed(AppErrors.OTHERS);
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<OnlineStickers>> call, Throwable t) {
                                    appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                }
                            });

                        } else {
                            appDataCallback.onFetchAppDataSuccess();
                        }
                    }
                } else {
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
     * Same version check as the other asynchronous refreshes, using the background keys, but after
     * a download the cache is cleared instead of filled.
     */
    public void getBgData(AppDataCallback appDataCallback) {
        if (!AppUtil.isNetworkAvailable(context)) {
            appDataCallback.onFetchAppDataFailed(AppErrors.NO_INTERNET);
            return;
        }
        // Assigned before enqueue because the callbacks below read them.
        preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        final String stickerSource = AppUtil.getRemoteStringValue(context, "bg_path");
        final String versionPath = AppUtil.getRemoteStringValue(context, "bg_version_path");
        apiInterface.getStickerVersion(versionPath).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (response.isSuccessful()) {
                    Integer version = response.body();
                    if (version != null) {
                        // Only a strictly newer server version leads to the download.
                        if (version > preferenceManager.getBgVersion()) {

                            apiInterface.getStickers(stickerSource).enqueue(new Callback<List<OnlineStickers>>() {
                                @Override
                                public void onResponse(Call<List<OnlineStickers>> call, Response<List<OnlineStickers>> response) {
                                    if (response.isSuccessful()) {
                                        try {

                                            String stickerString = new Gson().toJson(response.body());
                                            // Written first, so the version below advances only
                                            // when the file exists on disk.
                                            saveBgData(stickerString);

                                            // Stored after the save, so a failed write keeps the
                                            // old version and the next refresh retries.
                                            preferenceManager.setBgVersion(version);

                                            // Cleared so that the next getBgData() reads the
                                            // saved list and appends the bundled backgrounds.
                                            storedOnlineBg = null;

                                            appDataCallback.onFetchAppDataSuccess();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                        }
                                    } else {
                                        appDataCallback.onFetchAppDataFailed(AppErrors.OTHERS);
                                    }
                                }

                                @Override
                                public void onFailure(Call<List<OnlineStickers>> call, Throwable t) {
                                    appDataCallback.onFetchAppDataFailed(AppErrors.IO_ERROR);
                                }
                            });

                        } else {
                            appDataCallback.onFetchAppDataSuccess();
                        }
                    }
                } else {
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
     * Returns a new handler on every call; there is no single shared instance.
     */
    public static AppServerDataHandler getInstance(Context mContext) {
        return new AppServerDataHandler(mContext);
    }

    /**
     * Used by the asynchronous get...Data(callback) methods, which report success both after
     * saving new data and when the stored version is already current.
     */
    public interface AppDataCallback {
        void onFetchAppDataSuccess();

        void onFetchAppDataFailed(AppErrors appErrors);
    }
    /**
     * Callback for getNeededData, which calls onFetchAppDataSuccess on every path it takes,
     * including no network, non-2xx replies and exceptions.
     */
    public interface AppDataNewCallback {
        void onFetchAppDataSuccess();

        void onFetchAppDataNoChange();

        void onFetchAppDataFailed(AppErrors appErrors);
    }



    /**
     * Blocking download of the sticker list to a given version, made by getNeededData. It uses
     * apiInterface and preferenceManager as already assigned, does not touch storedOnlineStickers,
     * and logs any exception instead of throwing it.
     */
    public void fetchStickerData(int desiredVersion) {
        try {


            AppUtil.addFirebaseLog(TAG, "fetchStickerData: ");
            final String stickerSource = AppUtil.getRemoteStringValue(context, "bcard_sticker_path");
            // execute() runs the request on the calling thread, so this must run off the main
            // thread.
            Response<List<OnlineStickers>> response = apiInterface.getStickers(stickerSource).execute();
            if (response.isSuccessful()) {

                String stickerString = new Gson().toJson(response.body());
                saveStickerData(stickerString);

                // Reached only after a 2xx reply and a successful save; otherwise the old version
                // stays and the next check downloads again.
                preferenceManager.setStickerVersion(desiredVersion);

            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    /**
     * Blocking shape download to a given version, with the same preconditions as fetchStickerData:
     * the stored version advances only after a 2xx reply and a successful save, and
     * storedOnlineShape is left as it is.
     */
    public void fetchShapeData(int desiredVersion) {
        try {


            AppUtil.addFirebaseLog(TAG, "fetchShapeData: ");
            final String stickerSource = AppUtil.getRemoteStringValue(context, "bcard_shapes_path");
            // Runs synchronously on the caller's thread.
            Response<List<OnlineStickers>> response = apiInterface.getStickers(stickerSource).execute();
            if (response.isSuccessful()) {

                String stickerString = new Gson().toJson(response.body());
                saveShapeData(stickerString);

                preferenceManager.setShapeVersion(desiredVersion);

            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    /**
     * Blocking icon download to a given version; it does not touch storedOnlineIcon and logs any
     * failure instead of throwing it.
     */
    public void fetchIconData(int desiredVersion) {
        try {


            AppUtil.addFirebaseLog(TAG, "fetchIconData: ");
            final String stickerSource = AppUtil.getRemoteStringValue(context, "bcard_icon_path");
            Response<List<OnlineStickers>> response = apiInterface.getStickers(stickerSource).execute();
            if (response.isSuccessful()) {

                String stickerString = new Gson().toJson(response.body());
                saveIconData(stickerString);

                // Skipped when the save throws, so the next version check repeats the download.
                preferenceManager.setIconVersion(desiredVersion);
            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    /**
     * Blocking background download to a given version; storedOnlineBg is left as it is, so an
     * already built background list keeps its old content.
     */
    public void fetchBgData(int desiredVersion) {
        try {


            AppUtil.addFirebaseLog(TAG, "fetchBgData: ");
            final String stickerSource = AppUtil.getRemoteStringValue(context, "bg_path");
            Response<List<OnlineStickers>> response = apiInterface.getStickers(stickerSource).execute();
            if (response.isSuccessful()) {

                String stickerString = new Gson().toJson(response.body());
                saveBgData(stickerString);

                // Advanced only after the file is written.
                preferenceManager.setBgVersion(desiredVersion);

            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    /**
     * Blocking check of one version map that covers three categories, fetching each category whose
     * server version is newer. It returns true only when the version request got a 2xx reply, but
     * the caller always receives onFetchAppDataSuccess, so a failed check does not stop startup.
     */
    public boolean getNeededData(AppDataNewCallback callback) {
        try {
            AppUtil.addFirebaseLog(TAG, "getNeededData: " );
            // Offline is treated as done: the callback gets success and the method returns false,
            // leaving the saved data in use.
            if (!AppUtil.isNetworkAvailable(context)) {
                callback.onFetchAppDataSuccess();
                return false;
            }
            // Assigned here because the fetch...Data(int) calls below read both fields.
            preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();
            apiInterface = ApiClient.getClient().create(ApiInterface.class);
            final String versionPath = AppUtil.getRemoteStringValue(context, "bcard_common_version_path");
            // Synchronous request; the reply is a map from category name to version number.
            Response<Map<String, Integer>> response = apiInterface.getCommonVersion(versionPath).execute();
            if (response.isSuccessful()) {
                Map<String, Integer> versionDetails = response.body();
                if (versionDetails != null) {
                    // Refresh each category only when the server has a newer version than the stored one
                    int desiredStickerVersion = versionDetails.getOrDefault("sticker",0);
                    if (desiredStickerVersion > preferenceManager.getStickerVersion()) {
                        fetchStickerData(desiredStickerVersion);
                    }
                    int desiredShapeVersion = versionDetails.getOrDefault("shape",0);
                    if (desiredShapeVersion > preferenceManager.getShapeVersion()) {
                        fetchShapeData(desiredShapeVersion);
                    }
                    int desiredIconVersion = versionDetails.getOrDefault("icon",0);
                    if (desiredIconVersion > preferenceManager.getIconVersion()) {
                        fetchIconData(desiredIconVersion);
                    }
                }
                // Also reached when the body is null, in which case no category is fetched.
                callback.onFetchAppDataSuccess();
                return true;
            } else {
                // A non-2xx reply is only logged and then falls through to the success callback
                // and false below.
                AppUtil.addFirebaseLog(TAG, "getNeededData: Completed");
            }

        } catch (Exception e) {
            // Exceptions from the network call end in the same success callback and a false
            // return.
            AppUtil.logException(e);
        }
        callback.onFetchAppDataSuccess();
        return false;
    }

    /**
     * Blocking: logo templates are fetched first, then card templates. The return value comes only
     * from fetchOnlineTemplates, so a logo failure does not change it.
     */
    public boolean getAppData(AppDataCallback callback) {
        fetchOnlineLogoTemplates();
        return fetchOnlineTemplates();
    }

    /**
     * Picks a category from the file name at dataPath, reads the version map and downloads the
     * template list when needed. Example: ".../business.json" gives category "business"; with map
     * {business: 3} and stored version 2 the list is downloaded and version 3 is stored for
     * "business". A missing key, a null value or a null body leads to a download without a stored
     * version, so that download repeats on every call.
     */
    private boolean fetchOnlineTemplates() {
        try {
            preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();
            apiInterface = ApiClient.getClient().create(ApiInterface.class);
            final MyApplication myApplication = ((MyApplication) context.getApplicationContext());
            final String dataPath = myApplication.mFirebaseRemoteConfig.getString("bcard_templateSource");
            // "templates.json", in any letter case, maps to "all"; any other name loses its
            // ".json" part, so "cards.json" becomes "cards".
            final String category = !AppUtil.getFileNameFromUrl(dataPath).equalsIgnoreCase("templates.json") ? AppUtil.getFileNameFromUrl(dataPath).replace(".json", "") : "all";
            final String versionPath = myApplication.mFirebaseRemoteConfig.getString("bcard_templateVersionSource");
            Response<Map<String, Integer>> response = apiInterface.getOnlineTemplatesVersion(versionPath).execute();
            if (response.isSuccessful()) {
                Map<String, Integer> responseBody = response.body();
                if (responseBody != null) {
                    if (responseBody.containsKey(category)) {
                        // A null value for the category means a download every time, with no
                        // version recorded.
                        if (responseBody.get(category) == null) {
                            fetchTemplatesBasedOnVersion(dataPath, null, null);
                        } else if (preferenceManager.getVersion(category) < responseBody.get(category)) {
                            fetchTemplatesBasedOnVersion(dataPath, category, responseBody.get(category));
                        }
                    } else {
                        fetchTemplatesBasedOnVersion(dataPath, null, null);
                    }
                } else {
                    fetchTemplatesBasedOnVersion(dataPath, null, null);
                }
            }
            // True whenever no exception occurred, including when the version request got a
            // non-2xx reply and nothing was downloaded.
            return true;
        } catch (Exception e) {
            AppUtil.logException(e);
            return false;
        }
    }

    /**
     * Downloads and saves the template list. An IOException from the request goes to the caller,
     * while save errors are logged here; in that case no version is recorded because the save
     * comes first. Version and category are stored only when a version is given.
     */
    private void fetchTemplatesBasedOnVersion(String dataPath, String category, Integer version) throws IOException {
        // Response<Object> lets Gson keep whatever JSON structure the server sends; it is
        // serialised back to text below.
        Response<Object> response = apiInterface.getOnlineTemplates(dataPath).execute();
        if (response.isSuccessful()) {
            try {
                templateSourceLoaded = dataPath;
                String template = new Gson().toJson(response.body());
                saveTemplateData(template);
                if (version != null) {
                    // The version is kept per category and the category itself is stored too, so a
                    // later check compares against the right key.
                    preferenceManager.setVersion(category, version);
                    preferenceManager.setVersionCategory(category);
                }
            } catch (Exception e) {
                AppUtil.logException(e);
            }
        }
    }

    /**
     * Same decision steps as fetchOnlineTemplates, but the category is always "all" and the logo
     * version keys of PreferenceManager are used; every exception is logged and swallowed.
     */
    public void fetchOnlineLogoTemplates() {
        try {
            final String category = "all";
            preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();
            apiInterface = ApiClient.getClient().create(ApiInterface.class);
            final MyApplication myApplication = ((MyApplication) context.getApplicationContext());
            final String dataPath = myApplication.mFirebaseRemoteConfig.getString("bcard_logo_templateSource");
            final String versionPath = myApplication.mFirebaseRemoteConfig.getString("bcard_logo_templateVersionSource");
            Response<Map<String, Integer>> response = apiInterface.getOnlineTemplatesVersion(versionPath).execute();
            if (response.isSuccessful()) {
                Map<String, Integer> responseBody = response.body();
                if (responseBody != null) {
                    if (responseBody.containsKey(category)) {
                        if (responseBody.get(category) == null) {
                            fetchLogoTemplatesBasedOnVersion(dataPath, null, null);
                        } else if (preferenceManager.getLogoVersion(category) < responseBody.get(category)) {
                            // Downloads only when the stored logo version is below the server's;
                            // equal versions leave the saved file as it is.
                            fetchLogoTemplatesBasedOnVersion(dataPath, category, responseBody.get(category));
                        }
                    } else {
                        fetchLogoTemplatesBasedOnVersion(dataPath, null, null);
                    }
                } else {
                    fetchLogoTemplatesBasedOnVersion(dataPath, null, null);
                }
            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    /**
     * Logo counterpart of fetchTemplatesBasedOnVersion. Only an IOException from the save is
     * caught, and then the logo version is not recorded.
     */
    private void fetchLogoTemplatesBasedOnVersion(String dataPath, String category, Integer version) throws IOException {
        Response<Object> response = apiInterface.getOnlineTemplates(dataPath).execute();
        if (response.isSuccessful()) {
            try {
                logotemplateSourceLoaded = dataPath;
                String template = new Gson().toJson(response.body());
                saveLogoTemplateData(template);
                if (version != null) {
                    preferenceManager.setLogoVersion(category, version);
                    preferenceManager.setLogoVersionCategory(category);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the shared cached template list, loading it when it is null or empty. When the saved
     * file is missing or cannot be read or parsed, the bundled templates are used instead. The
     * returned list is the static cache itself, so changes made by a caller are seen by every
     * other caller.
     */
    public List<OnlineTemplate> getTemplateData() {
        if (onlineTemplates == null || onlineTemplates.isEmpty()) {
            try {
                // Same "data"/"onlinetemplate" location that saveTemplateData writes to.
                File file = FileUtils.getFile(context.getFilesDir(), "data", "onlinetemplate");
                if (file.exists()) {
                    String templateString = FileUtils.readFileToString(file, "UTF-8");
                    Type templateListType = new TypeToken<List<OnlineTemplate>>() {
                    }.getType();
                    onlineTemplates = new Gson().fromJson(templateString, templateListType);
                } else {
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
     * Reads the saved template file on every call without touching the cache, so a fresh download
     * is visible at once; the fallback is the same bundled list as in getTemplateData.
     */
    public List<OnlineTemplate> getTemplateDataDirect() {
        List<OnlineTemplate> onlineTemplateList = new ArrayList<>();
        try {
            File file = FileUtils.getFile(context.getFilesDir(), "data", "onlinetemplate");
            if (file.exists()) {
                String templateString = FileUtils.readFileToString(file, "UTF-8");
                Type templateListType = new TypeToken<List<OnlineTemplate>>() {
                }.getType();
                onlineTemplateList = new Gson().fromJson(templateString, templateListType);
            } else {
                onlineTemplateList = getOfflineTemplateData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onlineTemplateList = getOfflineTemplateData();
        }
        return onlineTemplateList;
    }

    /**
     * Loads the logo template list lazily; the fallback is an empty list rather than assets, and
     * because an empty cache counts as unloaded, the file is read again on the next call.
     */
    public List<OnlineTemplate> getLogoTemplateData() {
        if (logoTemplates == null || logoTemplates.isEmpty()) {
            try {
                File file = FileUtils.getFile(context.getFilesDir(), "data", "logoonlinetemplate");
                if (file.exists()) {
                    String templateString = FileUtils.readFileToString(file, "UTF-8");
                    Type templateListType = new TypeToken<List<OnlineTemplate>>() {
                    }.getType();
                    logoTemplates = new Gson().fromJson(templateString, templateListType);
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
     * Uncached read of the saved logo template file; a missing or unreadable file gives an empty
     * list.
     */
    public List<OnlineTemplate> getLogoTemplateDataDirect() {
        List<OnlineTemplate> onlineTemplateList = new ArrayList<>();
        try {
            File file = FileUtils.getFile(context.getFilesDir(), "data", "logoonlinetemplate");
            if (file.exists()) {
                String templateString = FileUtils.readFileToString(file, "UTF-8");
                Type templateListType = new TypeToken<List<OnlineTemplate>>() {
                }.getType();
                onlineTemplateList = new Gson().fromJson(templateString, templateListType);
            } else {
                onlineTemplateList = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onlineTemplateList = new ArrayList<>();
        }
        return onlineTemplateList;
    }

    /**
     * Stores the serialised sticker list under the same "stickers" and "data" names that
     * getStickerData() reads from.
     */
    public void saveStickerData(String templateData) throws IOException {
        AppUtil.saveFile(context, "stickers", "data", templateData);
    }

    /**
     * Stores the shape list under the "shape" name that getShapeData() reads.
     */
    public void saveShapeData(String templateData) throws IOException {
        AppUtil.saveFile(context, "shape", "data", templateData);
    }

    /**
     * Stores the background list under the "bg" name that getBgData() reads.
     */
    public void saveBgData(String templateData) throws IOException {
        AppUtil.saveFile(context, "bg", "data", templateData);
    }

    /**
     * Stores the icon list under the "icon" name that getIconData() reads.
     */
    public void saveIconData(String templateData) throws IOException {
        AppUtil.saveFile(context, "icon", "data", templateData);
    }

    /**
     * Stores the template list under the "onlinetemplate" name read by getTemplateData and
     * getTemplateDataDirect.
     */
    public void saveTemplateData(String templateData) throws IOException {
        AppUtil.saveFile(context, "onlinetemplate", "data", templateData);

    }

    /**
     * Stores the logo template list under the "logoonlinetemplate" name read by the logo getters.
     */
    public void saveLogoTemplateData(String templateData) throws IOException {
        AppUtil.saveFile(context, "logoonlinetemplate", "data", templateData);

    }

    /**
     * Parses the bundled template JSON once and keeps it in offlineTemplates; a read or parse
     * error caches an empty list, so the bundled file is not tried again in this process.
     */
    public List<OnlineTemplate> getOfflineTemplateData() {
        if (offlineTemplates == null) {
            try {
                String templateString = IOUtils.toString(context.getAssets().open("assets/templateData.json"), "UTF-8");
                Type templateListType = new TypeToken<List<OnlineTemplate>>() {
                }.getType();
                offlineTemplates = new Gson().fromJson(templateString, templateListType);
            } catch (Exception e) {
                e.printStackTrace();
                offlineTemplates = new ArrayList<>();
            }

        }
        return offlineTemplates;
    }

    /**
     * Builds a list with one entry per file in the bundled logos folder, each pointing at its
     * android_asset URL and flagged to show directly. An error leaves the entries built so far,
     * and getStickerData() uses this only when the saved sticker JSON parses to null.
     */
    private List<OnlineStickers> getStickerOfflineData() {

        List<OnlineStickers> stickersData = new ArrayList<>();
        try {
            String[] stickerList = context.getAssets().list("assets/img/logos");
            if (stickerList != null) {
                for (String sticker : stickerList) {
                    OnlineStickers onlineStickerItem = new OnlineStickers();
                    onlineStickerItem.setThumbnail("file:///android_asset/assets/img/logos/" + sticker);
                    onlineStickerItem.setShowDirectly(true);
                    stickersData.add(onlineStickerItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stickersData;
    }

    /**
     * Same bundled logos folder as getStickerOfflineData, but returned as OnlineStickerItem
     * objects carrying only the asset URL; the folder is listed again on every call.
     */
    public List<OnlineStickerItem> getStickerItemOfflineData() {

        List<OnlineStickerItem> stickersData = new ArrayList<>();
        try {
            String[] stickerList = context.getAssets().list("assets/img/logos");
            if (stickerList != null) {
                for (String sticker : stickerList) {
                    OnlineStickerItem onlineStickerItem = new OnlineStickerItem();
                    onlineStickerItem.setStickerUrl("file:///android_asset/assets/img/logos/" + sticker);
                    stickersData.add(onlineStickerItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stickersData;
    }

    /**
     * One OnlineStickerItem per file in the bundled shapes folder, listed afresh on each call; an
     * error returns the items added so far.
     */
    public List<OnlineStickerItem> getShapeOfflineData() {

        List<OnlineStickerItem> stickersData = new ArrayList<>();
        try {
            String[] stickerList = context.getAssets().list("assets/img/shapes");
            if (stickerList != null) {
                for (String sticker : stickerList) {
                    OnlineStickerItem onlineStickerItem = new OnlineStickerItem();
                    onlineStickerItem.setStickerUrl("file:///android_asset/assets/img/shapes/" + sticker);
                    stickersData.add(onlineStickerItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stickersData;
    }

    /**
     * One OnlineStickerItem per file in the bundled icons folder, listed afresh on each call; an
     * error returns the items added so far.
     */
    public List<OnlineStickerItem> getIconOfflineData() {

        List<OnlineStickerItem> stickersData = new ArrayList<>();
        try {
            String[] stickerList = context.getAssets().list("assets/img/icons");
            if (stickerList != null) {
                for (String sticker : stickerList) {
                    OnlineStickerItem onlineStickerItem = new OnlineStickerItem();
                    onlineStickerItem.setStickerUrl("file:///android_asset/assets/img/icons/" + sticker);
                    stickersData.add(onlineStickerItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stickersData;
    }

    /**
     * Loads the sticker list lazily from the saved file. A missing file is read as "[]" and gives
     * an empty list, not the bundled logos; those are used only when Gson returns null, as it does
     * for an empty file. An IOException leaves the cache null, so this returns null and the next
     * call retries.
     */
    public List<OnlineStickers> getStickerData() {
        if (storedOnlineStickers == null) {
            try {
                List<OnlineStickers> stickers = new ArrayList<>();
                File file = FileUtils.getFile(context.getFilesDir(), "data", "stickers");
                // Default text for a missing file, so a first run without any download yields an
                // empty list instead of an error.
                String templateString = "[]";

                if (file.exists()) {
                    templateString = FileUtils.readFileToString(file, "UTF-8");
                }
                Type templateListType = new TypeToken<List<OnlineStickers>>() {
                }.getType();
                List<OnlineStickers> dataServer = new Gson().fromJson(templateString, templateListType);
                if (dataServer != null) {
                    stickers.addAll(dataServer);
                }else {
                    stickers.addAll(getStickerOfflineData());
                }
                storedOnlineStickers = stickers;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return storedOnlineStickers;
    }

    /**
     * Builds the background list from the saved file, then appends one entry per bundled
     * background image. Example: 3 downloaded entries and 5 asset files give 8 entries, downloaded
     * ones first. A missing file still yields the 5 bundled entries, while a null parse result
     * leaves the cache null.
     */
    public List<OnlineStickers> getBgData() {
        if (storedOnlineBg == null) {
            try {
                File file = FileUtils.getFile(context.getFilesDir(), "data", "bg");
                String templateString = "[]";

                if (file.exists()) {
                    templateString = FileUtils.readFileToString(file, "UTF-8");
                }
                Type templateListType = new TypeToken<List<OnlineStickers>>() {
                }.getType();
                List<OnlineStickers> dataServer = new Gson().fromJson(templateString, templateListType);
                if (dataServer != null) {
                    // Bundled backgrounds are appended after the downloaded ones
                    String[] stickerList = context.getAssets().list("assets/img/backgrounds");
                    if (stickerList != null) {
                        for (String sticker : stickerList) {
                            OnlineStickers onlineStickerItem = new OnlineStickers();
                            onlineStickerItem.setThumbnail("file:///android_asset/assets/img/backgrounds/" + sticker);
                            onlineStickerItem.setShowDirectly(true);
                            dataServer.add(onlineStickerItem);
                        }
                    }
                }
                // Assigned even when null, so a null parse is retried on the next call.
                storedOnlineBg = dataServer;

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return storedOnlineBg;
    }

    /**
     * Lazily parses the saved shape file with no asset fallback; a missing file gives an empty
     * list and an IOException leaves null, which the next call retries.
     */
    public List<OnlineStickers> getShapeData() {
        if (storedOnlineShape == null) {
            try {
                File file = FileUtils.getFile(context.getFilesDir(), "data", "shape");
                String templateString = "[]";

                if (file.exists()) {
                    templateString = FileUtils.readFileToString(file, "UTF-8");
                }
                Type templateListType = new TypeToken<List<OnlineStickers>>() {
                }.getType();
                storedOnlineShape = new Gson().fromJson(templateString, templateListType);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return storedOnlineShape;
    }

    /**
     * Lazily parses the saved icon file the same way as getShapeData(): empty list for a missing
     * file, null after an IOException.
     */
    public List<OnlineStickers> getIconData() {
        if (storedOnlineIcon == null) {
            try {
                File file = FileUtils.getFile(context.getFilesDir(), "data", "icon");
                String templateString = "[]";

                if (file.exists()) {
                    templateString = FileUtils.readFileToString(file, "UTF-8");
                }
                Type templateListType = new TypeToken<List<OnlineStickers>>() {
                }.getType();
                storedOnlineIcon = new Gson().fromJson(templateString, templateListType);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return storedOnlineIcon;
    }

    /**
     * Sends feedback through a mail HTTP API asynchronously. The subject gets "Premium - " for
     * premium users, otherwise "Customer - " for users who tried premium; for example "Bug"
     * becomes "Customer - Bug". The message body is the device details followed by the caller's
     * text, and the outcome is only logged.
     */
    public void sendMail(String from, String subj, String body) {
        try {
            // Offline reports through a Toast, which needs a thread with a Looper, so this branch
            // expects to run on the main thread.
            if (!AppUtil.isNetworkAvailable(context)) {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            preferenceManager = ((MyApplication) context.getApplicationContext()).getPreferenceManager();
            final String sendTo = context.getString(R.string.feedbackReceiveMail);
            final String API_KEY = "YOUR_MAILGUN_API_KEY";
            final String authString = "api:" + API_KEY;
            // HTTP Basic auth with the user "api"; NO_WRAP keeps the encoded value free of line
            // breaks, which a header value cannot contain.
            final String authHeader = "Basic " + Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);

            apiInterface = ApiClient.getClient().create(ApiInterface.class);
            final String DOMAIN_NAME = "YOUR_MAILGUN_DOMAIN";
            // Premium is checked first, so a premium user who also tried premium gets only the
            // "Premium - " prefix.
            if (preferenceManager.isPremium()) {
                subj = "Premium - " + subj;
            } else if (preferenceManager.triedPremium()) {
                subj = "Customer - " + subj;
            }
            String deviceDetails = "Phone Info: " +
                    "\n\n App Version: " + MyApplication.appLevelSettings.getAppVersion() +
                    "\n Model: " + Build.MODEL +
                    "\n API Level: " + Build.VERSION.SDK_INT +
                    "\n Display: " + Build.DISPLAY +
                    "\n Device: " + Build.BRAND +
                    "\n isPremium: " + preferenceManager.isPremium() +
                    "\n triedPremium: " + preferenceManager.triedPremium() +
                    "\n";
            // This local variable hides the field from here on; the class and board values below
            // come from this new PreferenceManager.
            PreferenceManager preferenceManager = new PreferenceManager(context);
            // The class and board lines are added only when both values are set.
            if (StringUtils.isNoneEmpty(preferenceManager.getBoard(), preferenceManager.getStd())) {
                deviceDetails += "\nClass: " +
                        preferenceManager.getStd() +
                        "\nBoard: " +
                        preferenceManager.getBoard();
            }

            // The base URL can be overridden with the "businesscard.server" system property; the
            // domain and "/messages" are appended to it.
            apiInterface.sendMail(System.getProperty("businesscard.server", "https://api.mailgun.net/") + "v3/" + DOMAIN_NAME + "/messages",
                    authHeader, from, sendTo, subj, deviceDetails + body).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // Called for any HTTP status, including errors; nothing is retried or reported
                    // to the user.
                    Log.d(TAG, "onResponse: ");
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Log.d(TAG, "onFailure: ");
                }
            });
        } catch (Exception e) {
            // Exceptions raised while building or queuing the request are only logged.
            Log.e(TAG, "sendMail: ", e);
        }
    }

}
