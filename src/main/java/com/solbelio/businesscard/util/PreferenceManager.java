/*
 * Reads and writes app settings in one private SharedPreferences file, with most getters paired to
 * a setter by a shared key and a default returned when the key is absent. Setters write with
 * apply(), which updates the in-memory values at once and writes to disk in the background, so a
 * read right after a write already sees the new value. Language is the exception: it is read and
 * stored through LocaleHelper instead. Per-category versions use keys built from a prefix plus the
 * category name.
 */
package com.solbelio.businesscard.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    private static final String APPLICATION_PREFERENCES = "applicationPreferences";
    public static final String LANGUAGE = "language";
    private static final String DOWNLOAD_DIALOG_DONT_SHOW = "downloadnoshow";
    private boolean rated;
    private boolean profileFilled;
    private String name;
    private boolean firstTime;
    private int versionCode;
    private int rateNowShowCount = 0;
    /**
     * The single store behind every method except the language pair; opened once in the
     * constructor.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Used only for the LocaleHelper calls.
     */
    private Context context;

    public PreferenceManager(Context context) {
        sharedPreferences = context.getSharedPreferences(
                APPLICATION_PREFERENCES, Context.MODE_PRIVATE);
        this.context = context;
    }



    /**
     * Stored under its own key, independent of "premium", so the two flags can differ.
     */
    public boolean everPurchased() {
        return sharedPreferences.getBoolean("everPurchased", false);
    }

    public int getBgVersion() {
        return sharedPreferences.getInt("bgversion", 0);
    }
    public String getBoard() {
        return sharedPreferences.getString("board", "");
    }


    public int getFirstVersion() {
        return sharedPreferences.getInt("firstversion", 0);
    }

    public int getIconVersion() {
        return sharedPreferences.getInt("iconversion", 0);
    }

    public String getLanguage() {
        return  LocaleHelper.getLanguage(context);
    }

    /**
     * The key is the prefix plus the category, so category "all" reads "logoversionall"; a
     * category never written reads 0.
     */
    public int getLogoVersion(String category) {
        return sharedPreferences.getInt("logoversion" + category, 0);
    }

    public String getLogoVersionCategory() {
        // Defaults to "all" when nothing is stored.
        return sharedPreferences.getString("logoversioncategory", "all");
    }

    public String getName() {
        return sharedPreferences.getString("name", "");
    }

    public String getPreviousAppName() {
        return sharedPreferences.getString("previous", "");
    }

    public boolean getProfileFilled() {
        return sharedPreferences.getBoolean("profileFilled", false);
    }

    /**
     * Stored under "rateNow"; reads 0 until setRateNowShowCount writes it.
     */
    public int getRateNowShowCount() {
        return sharedPreferences.getInt("rateNow", 0);
    }

    public boolean getRated() {
        return sharedPreferences.getBoolean("rated", false);
    }

    public int getShapeVersion() {
        return sharedPreferences.getInt("shapeversion", 0);
    }

    public String getStd() {
        return sharedPreferences.getString("std", "");
    }

    public int getStickerVersion() {
        return sharedPreferences.getInt("stickerversion", 0);
    }

    /**
     * For example, getVersion("all") reads key "versionall", the same key setVersion("all", v)
     * writes.
     */
    public int getVersion(String category) {
        return sharedPreferences.getInt("version" + category, 0);
    }

    public String getVersionCategory() {
        return sharedPreferences.getString("versioncategory", "all");
    }

    public int getVersionCode() {
        return sharedPreferences.getInt("versionCode", 0);
    }


    public boolean isDevicePropCompleted() {
        return sharedPreferences.getBoolean("devicepropcompleted", false);
    }

    /**
     * Reads the same key that setDontShow writes through DOWNLOAD_DIALOG_DONT_SHOW, since both
     * spell "downloadnoshow".
     */
    public boolean isDontShow() {
        return sharedPreferences.getBoolean("downloadnoshow", false);
    }

    /**
     * Defaults to true, unlike the other flags, so a fresh install counts as first time until
     * setFirstTime(false) is stored.
     */
    public boolean isFirstTime() {
        return sharedPreferences.getBoolean("firstTime", true);
    }

  

    /**
     * Defaults to -1 when never set, which lets callers tell an unset value from values such as 0
     * or 1 stored through setOldUsersForLogos.
     */
    public int isOldUserForLogos() {
        return sharedPreferences.getInt("isOldUserForLogos", -1);
    }

    /**
     * Kept separate from "premium"; MyAdUtil checks only isPremium.
     */
    public boolean isOneTimePremium() {
        return sharedPreferences.getBoolean("one_time_premium", false);
    }

    /**
     * MyAdUtil checks this flag to skip loading and showing interstitials.
     */
    public boolean isPremium() {
        return sharedPreferences.getBoolean("premium", false);
    }

    public boolean negativeRated() {
        return sharedPreferences.getBoolean("negative", false);
    }

    public boolean notifDialogRejected() {
        return sharedPreferences.getBoolean("notifDialogRejected", false);
    }

    public boolean saveMigrated() {
        return sharedPreferences.getBoolean("saveMigrated", false);
    }

    /**
     * Like every setter here, writes with apply(), which returns before the disk write completes.
     */
    public void setBgVersion(int bgversion) {
        sharedPreferences.edit().putInt("bgversion", bgversion).apply();
    }

    public void setBoard(String board) {
        sharedPreferences.edit().putString("board", board).apply();
    }

    public void setDevicePropCompleted(boolean devicepropcompleted) {
        sharedPreferences.edit().putBoolean("devicepropcompleted", devicepropcompleted).apply();
    }

    public void setDontShow(boolean downloadDontShow) {
        sharedPreferences.edit().putBoolean(DOWNLOAD_DIALOG_DONT_SHOW, downloadDontShow).apply();
    }

    /**
     * Read back through showDownloadWarning, which returns -1 until this has been called.
     */
    public void setDownloadWarning(int downloadWarning) {
        sharedPreferences.edit().putInt("downloadWarning", downloadWarning).apply();
    }

    public void setEverPurchased(boolean everPurchased) {
        sharedPreferences.edit().putBoolean("everPurchased", everPurchased).apply();
    }

    public void setFirstTime(boolean firstTime) {
        sharedPreferences.edit().putBoolean("firstTime", firstTime).apply();
    }

    public void setFirstVersion(int firstversion) {
        sharedPreferences.edit().putInt("firstversion", firstversion).apply();
    }

    public void setIconVersion(int iconversion) {
        sharedPreferences.edit().putInt("iconversion", iconversion).apply();
    }

    /**
     * Stored through LocaleHelper, not in applicationPreferences.
     */
    public void setLanguage(String language){
        LocaleHelper.persist(context, language);
    }

    public void setLogoVersion(String category, int version) {
        sharedPreferences.edit().putInt("logoversion" + category, version).apply();
    }

    public void setLogoVersionCategory(String category) {
        sharedPreferences.edit().putString("logoversioncategory", category).apply();
    }

    public void setName(String name) {
        sharedPreferences.edit().putString("name", name).apply();
    }

    public void setNegativeRated(boolean negativeRated) {
        sharedPreferences.edit().putBoolean("negative", negativeRated).apply();
    }

    public void setNotifDialogRejected(boolean notifDialogRejected) {
        sharedPreferences.edit().putBoolean("notifDialogRejected", notifDialogRejected).apply();
    }

    /**
     * Read back by isOldUserForLogos.
     */
    public void setOldUsersForLogos(int isOldUserForLogos) {
        sharedPreferences.edit().putInt("isOldUserForLogos", isOldUserForLogos).apply();
    }


    public void setOneTimePremium(boolean oneTimePremium) {
        sharedPreferences.edit().putBoolean("one_time_premium", oneTimePremium).apply();
    }

    public void setPremium(boolean premium) {
        sharedPreferences.edit().putBoolean("premium", premium).apply();
    }

    public void setPreviousAppName(String previousAppName) {
        sharedPreferences.edit().putString("previous", previousAppName).apply();
    }

    public void setProfileFilled(boolean profileFilled) {
        sharedPreferences.edit().putBoolean("profileFilled", profileFilled).apply();
    }

    public void setRateNowShowCount(int rateNowShowCount) {
        sharedPreferences.edit().putInt("rateNow", rateNowShowCount).apply();
    }

    public void setRated(boolean rated) {
        sharedPreferences.edit().putBoolean("rated", rated).apply();
    }

    public void setSaveMigrated(boolean migrated) {
        sharedPreferences.edit().putBoolean("saveMigrated", migrated).apply();
    }

    public void setShapeVersion(int shapeversion) {
        sharedPreferences.edit().putInt("shapeversion", shapeversion).apply();
    }

    public void setStd(String std) {
        sharedPreferences.edit().putString("std", std).apply();
    }

    public void setStickerVersion(int stickerversion) {
        sharedPreferences.edit().putInt("stickerversion", stickerversion).apply();
    }

    /**
     * Paired with triedPremium under the key "triedpremium".
     */
    public void setTriedPremium(boolean triedPremium) {
        sharedPreferences.edit().putBoolean("triedpremium", triedPremium).apply();
    }

    public void setVersion(String category, int version) {
        sharedPreferences.edit().putInt("version" + category, version).apply();
    }

    public void setVersionCategory(String category) {
        sharedPreferences.edit().putString("versioncategory", category).apply();
    }

    public void setVersionCode(int versionCode) {
        sharedPreferences.edit().putInt("versionCode", versionCode).apply();
    }

    public int showDownloadWarning() {
        return sharedPreferences.getInt("downloadWarning", -1);
    }




    public boolean triedPremium() {
        return sharedPreferences.getBoolean("triedpremium", false);

    }

}
