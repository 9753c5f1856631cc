/*
 * Collects app-wide constants: server endpoint names, local storage folder names, remote
 * configuration key names, URL prefixes and ad unit ids, plus a few mutable static fields.
 * getFirebaseConfigDefaults builds a fresh map from many of these key strings to default values.
 * The map's keys are the string values of the constants, so changing a key's text changes which
 * remote parameter it matches, while renaming the Java constant does not.
 */
package com.solbelio.businesscard.util;

import java.util.HashMap;
import java.util.Map;

public class AppConstants {
    /**
     * Base address ending in a slash; the short endpoint names below carry no scheme, unlike
     * sendMail, which is a full URL.
     */
    public static final String apiEndPoint = "http://app.cardmaker.example/";
    /**
     * Mutable static that starts as an empty string; any assignment changes the value seen
     * everywhere in the process.
     */
    public static String premiumCost = "";
    /**
     * Mutable static maps with no initializer, so they stay null until assigned.
     */
    public static HashMap<String, String> yearMap;
    public static HashMap<String, String> boardMap;
    public static final String getScreens = "getGeneralAppDataScreens";
    public static final String getScreensData = "getGeneralAppDataForScreen";
    public static final String sendMail = "https://api.mailgun.net/v3/YOUR_MAILGUN_DOMAIN/messages";
    public static final String updateViews = "general-update-views";
    public static final String updateLikes = "general-update-likes";
    public static final String packagesBackgrounds = "poster-package-backgrounds";
    public static final String onlinePackages = "poster-backgrounds";
    public static final String resultRegister = "register-result";
    /**
     * Constants are declared in the order 10, 12, 11, so ordinal() gives 0, 1, 2 in that order,
     * not in order of class number.
     */
    public  enum BOARDS{CLASS_10,CLASS_12,CLASS_11}

    /**
     * Prefix for URIs of files packaged in the app's assets folder; PRO_IMAGE_PATH below is built
     * on the same prefix.
     */
    public static final String ASSET_URL_PREFIX = "file:///android_asset/";
    /**
     * Bare folder names for downloads, previews and edits, with no path separators.
     */
    public static final String STORAGE_FOLDER = "BusinessCardMaker";
    public static final String SAVED_IMAGES_FOLDER = "download";
    public static final String SAVED_IMAGES_PREVIEW_FOLDER = "download_preview";
    public static final String SAVED_EDITS_FOLDER = "edit";
    public static final String SAVED_EDITS_FOLDER_NEW = "templateedit";
    public static final String SAVED_LOGO_EDITS_FOLDER = "logoedit";
    public static final String CREATE_LOGO_FOLDER = "createlogo";
    public static final String UPLOAD_LOGO_FOLDER = "uploadlogo";

    public static final String PREMIUM_FLAG = "Y";
    public static final String PRO_IMAGE_PATH = "file:///android_asset/app_images/crown.png";
    /**
     * The strings from here on are key names for remote parameters, not their values; defaults for
     * most of them are set in getFirebaseConfigDefaults.
     */
    public static final String TEMPLATE_SOURCE = "bcard_templateSource";
    public static final String TEMPLATE_VERSION_SOURCE = "bcard_templateVersionSource";
    public static final String LOGO_TEMPLATE_SOURCE = "bcard_logo_templateSource";
    public static final String LOGO_TEMPLATE_VERSION_SOURCE = "bcard_logo_templateVersionSource";
    public static final String REMOTE_TEMPLATE_CATEGORY = "bcard_template_categories_new";
    public static final String REMOTE_LOGO_TEMPLATE_CATEGORY = "bcard_logo_template_categories";
    public static final String REMOTE_ICON_CATEGORY = "bcard_icon_categories";
    public static final String REMOTE_SHAPES_CATEGORY = "bcard_shapes_categories";
    public static final String REMOTE_SHOW_RATING = "bcard_show_rating";
    public static final String REMOTE_SHOW_PRO_IMAGES = "bcard_show_pro_images";
    public static final String REMOTE_FEEDBACK_EMAIL = "bcard_feedback_email";
    public static final String REMOTE_BLOCK_RATING_ON_WEEKEND = "bcard_block_rating_weekend";
    public static final String REMOTE_PREMIUM_TEMPLATES = "bcard_premium_templates";
    public static final String REMOTE_COMMON_VERSION_PATH = "bcard_common_version_path";
    public static final String REMOTE_STICKER_PATH = "bcard_sticker_path";
    public static final String REMOTE_STICKER_VERSION_PATH = "bcard_sticker_version_path";
    public static final String REMOTE_ICON_PATH = "bcard_icon_path";
    public static final String REMOTE_ICON_VERSION_PATH = "bcard_icon_version_path";
    public static final String REMOTE_SHAPES_PATH = "bcard_shapes_path";
    public static final String REMOTE_SHAPES_VERSION_PATH = "bcard_shapes_version_path";
    /**
     * Unlike most keys here, these two have no bcard_ prefix, so they must be looked up exactly as
     * written.
     */
    public static final String REMOTE_BG_PATH = "bg_path";
    public static final String REMOTE_BG_VERSION_PATH = "bg_version_path";
    public static final String REMOTE_ENABLE_PRO = "bcard_enable_pro";
    public static final String REMOTE_SHOW_AD = "bcard_show_ad";
    public static final String REMOTE_INTER_AD = "bcard_inter_ad";
    public static final String REMOTE_HOME_RECTANGLE_AD = "bcard_home_rectangle_ad";
    public static final String REMOTE_SHOW_INTER_AD = "bcard_show_inter_ad";
    public static final String REMOTE_SHOW_HOME_AD = "bcard_show_home_ad";
    public static final String REMOTE_AD_COUNT = "bcard_ad_count";
    public static final String REMOTE_INTER_AD_TIME = "bcard_inter_ad_time";
    public static final String REMOTE_HOME_RATING_TIME = "bcard_home_rating_time";
    public static final String REMOTE_RATING_COUNT = "bcard_rating_count";
    public static final String REMOTE_SHOW_RATING_DOWNLOAD = "bcard_show_rating_download";
    public static final String REMOTE_SHOW_RATING_BASED_ON_COUNT = "bcard_show_rating_count";
    public static final String REMOTE_SHOW_RATING_SAVE = "bcard_show_rating_save";
    public static final String REMOTE_SHOW_RATING_EDITOR_BACK = "bcard_show_rating_editor_back";
    public static final String REMOTE_RATING_MIN_CHECK = "bcard_rating_min_check";
    public static final String REMOTE_WAIT_AD_INIT = "bcard_wait_ad_init";
    public static final String REMOTE_LATEST_VERSION = "bcard_latest_version";
    public static final String REMOTE_FORCE_LATEST_VERSION = "bcard_force_latest_version";
    /**
     * Product id keys: three of them default to the same one-time product, and the subscription
     * list defaults to an empty JSON array.
     */
    public static final String REMOTE_SUB_LIFETIME_PRODUCT = "bcard_sub_lifetime_product";
    public static final String REMOTE_SUB_RECOMMENDED_PRODUCT = "bcard_sub_recommended_product";
    public static final String REMOTE_SUB_DEFAULT_PRODUCT = "bcard_sub_default_product";
    public static final String REMOTE_SUB_SUBSCRIPTION_PRODUCTS = "bcard_sub_subscription_products";
    public static final String REMOTE_SUB_RESET_PREMIUM = "bcard_sub_reset_premium";
    public static final String REMOTE_ONLY_PRELOAD_HOME_AD = "only_preload_home_ad";

    public static final String URL_PREFIX_EXTERNAL = "external://";
    public static final String URL_PREFIX_SCREEN = "screen://";
    /**
     * Ad unit ids used as defaults for REMOTE_HOME_RECTANGLE_AD and REMOTE_INTER_AD in the map
     * below.
     */
    public static final String HOME_RECTANGLE_AD = "YOUR_HOME_RECTANGLE_AD_UNIT_ID";
    public static final String GOOGLE_INTER_AD = "YOUR_INTER_AD_UNIT_ID";

    /**
     * Builds a new HashMap on each call, so a caller may change it freely. Values are String,
     * Boolean or Integer through autoboxing, and the category and premium lists are stored as
     * single strings that hold JSON arrays, not as Java lists.
     */
    public static Map<String, Object> getFirebaseConfigDefaults() {
        Map<String, Object> firebaseDefaultMap = new HashMap<>();

        firebaseDefaultMap.put(AppConstants.TEMPLATE_SOURCE, "http://app.cardmaker.example/businesscardTemplates/templates-v2.json");
        firebaseDefaultMap.put(AppConstants.TEMPLATE_VERSION_SOURCE, "http://app.cardmaker.example/businesscardTemplates/version.json");
        firebaseDefaultMap.put(AppConstants.LOGO_TEMPLATE_SOURCE, "http://app.cardmaker.example/businesscardTemplates/logo-templates.json");
        firebaseDefaultMap.put(AppConstants.LOGO_TEMPLATE_VERSION_SOURCE, "http://app.cardmaker.example/businesscardTemplates/logo-version.json");
        // Each category default is a JSON array of objects with a category field; the template
        // list has four entries, the logo list two, the icon list three and the shapes list six.
        firebaseDefaultMap.put(AppConstants.REMOTE_TEMPLATE_CATEGORY, "[{\"category\":\"all\"},{\"category\":\"latest\"},{\"category\":\"featured\"},{\"category\":\"premium\"}]");
        firebaseDefaultMap.put(AppConstants.REMOTE_LOGO_TEMPLATE_CATEGORY, "[{\"category\":\"all\"},{\"category\":\"latest\"}]");
        firebaseDefaultMap.put(AppConstants.REMOTE_ICON_CATEGORY, "[{\"category\":\"pack1\"},{\"category\":\"pack2\"},{\"category\":\"pack3\"}]");
        firebaseDefaultMap.put(AppConstants.REMOTE_SHAPES_CATEGORY, "[{\"category\":\"all\"},{\"category\":\"basic\"},{\"category\":\"outline\"},{\"category\":\"ribbon\"},{\"category\":\"badges\"},{\"category\":\"arrows\"}]");
        firebaseDefaultMap.put(AppConstants.REMOTE_SHOW_RATING, true);
        firebaseDefaultMap.put(AppConstants.REMOTE_SHOW_PRO_IMAGES, true);
        firebaseDefaultMap.put(AppConstants.REMOTE_FEEDBACK_EMAIL, "feedback@cardmaker.example");
        firebaseDefaultMap.put(AppConstants.REMOTE_BLOCK_RATING_ON_WEEKEND, false);
        // Eleven template names packed into one JSON array string.
        firebaseDefaultMap.put(AppConstants.REMOTE_PREMIUM_TEMPLATES, "[\"template (16)\",\"template (53)\",\"template (7)\",\"template (10)\",\"template (14)\",\"newposter103\",\"newposter44\",\"newposter92\",\"newposter71\",\"newposter94\",\"newposter87\"]");
        firebaseDefaultMap.put(AppConstants.REMOTE_COMMON_VERSION_PATH, "http://app.cardmaker.example/businesscardTemplates/common_version.json");
        firebaseDefaultMap.put(AppConstants.REMOTE_STICKER_PATH, "http://app.cardmaker.example/businesscardTemplates/stickers-v2.json");
        firebaseDefaultMap.put(AppConstants.REMOTE_STICKER_VERSION_PATH, "http://app.cardmaker.example/businesscardTemplates/stickers_version.json");
        firebaseDefaultMap.put(AppConstants.REMOTE_ICON_PATH, "http://app.cardmaker.example/businesscardTemplates/icon.json");
        firebaseDefaultMap.put(AppConstants.REMOTE_ICON_VERSION_PATH, "http://app.cardmaker.example/businesscardTemplates/icons_version.json");
        firebaseDefaultMap.put(AppConstants.REMOTE_SHAPES_PATH, "http://app.cardmaker.example/businesscardTemplates/shapes.json");
        firebaseDefaultMap.put(AppConstants.REMOTE_SHAPES_VERSION_PATH, "http://app.cardmaker.example/businesscardTemplates/shapes_version.json");
        firebaseDefaultMap.put(AppConstants.REMOTE_BG_PATH, "http://app.cardmaker.example/businesscardTemplates/bg.json");
        firebaseDefaultMap.put(AppConstants.REMOTE_BG_VERSION_PATH, "http://app.cardmaker.example/businesscardTemplates/bg_version.json");
        firebaseDefaultMap.put(AppConstants.REMOTE_ENABLE_PRO, true);
        firebaseDefaultMap.put(AppConstants.REMOTE_INTER_AD, AppConstants.GOOGLE_INTER_AD);
        firebaseDefaultMap.put(AppConstants.REMOTE_HOME_RECTANGLE_AD, AppConstants.HOME_RECTANGLE_AD);
        firebaseDefaultMap.put(AppConstants.REMOTE_SHOW_AD, true);
        firebaseDefaultMap.put(AppConstants.REMOTE_SHOW_INTER_AD, true);
        firebaseDefaultMap.put(AppConstants.REMOTE_SHOW_HOME_AD, true);
        // Integer defaults: 3 for the ad count and the rating minimum check, 50 for the
        // interstitial time, 180 for the home rating time and 5 for the rating count; no unit is
        // set here.
        firebaseDefaultMap.put(AppConstants.REMOTE_AD_COUNT, 3);
        firebaseDefaultMap.put(AppConstants.REMOTE_INTER_AD_TIME, 50);
        firebaseDefaultMap.put(AppConstants.REMOTE_HOME_RATING_TIME, 180);
        firebaseDefaultMap.put(AppConstants.REMOTE_RATING_COUNT, 5);
        firebaseDefaultMap.put(AppConstants.REMOTE_SHOW_RATING_DOWNLOAD, true);
        firebaseDefaultMap.put(AppConstants.REMOTE_SHOW_RATING_BASED_ON_COUNT, true);
        firebaseDefaultMap.put(AppConstants.REMOTE_SHOW_RATING_EDITOR_BACK, true);
        firebaseDefaultMap.put(AppConstants.REMOTE_RATING_MIN_CHECK, 3);
        firebaseDefaultMap.put(AppConstants.REMOTE_WAIT_AD_INIT, true);
        firebaseDefaultMap.put(AppConstants.REMOTE_LATEST_VERSION, 0);
        firebaseDefaultMap.put(AppConstants.REMOTE_FORCE_LATEST_VERSION, false);
        firebaseDefaultMap.put(AppConstants.REMOTE_SUB_LIFETIME_PRODUCT, "one_time_premium_product");
        firebaseDefaultMap.put(AppConstants.REMOTE_SUB_RECOMMENDED_PRODUCT, "one_time_premium_product");
        firebaseDefaultMap.put(AppConstants.REMOTE_SUB_DEFAULT_PRODUCT, "one_time_premium_product");
        // An empty JSON array as text, so the subscription product list holds zero entries by
        // default.
        firebaseDefaultMap.put(AppConstants.REMOTE_SUB_SUBSCRIPTION_PRODUCTS, "[]");
        firebaseDefaultMap.put(AppConstants.REMOTE_SUB_RESET_PREMIUM, true);
        firebaseDefaultMap.put(AppConstants.REMOTE_ONLY_PRELOAD_HOME_AD, true);

        return firebaseDefaultMap;
    }
}
