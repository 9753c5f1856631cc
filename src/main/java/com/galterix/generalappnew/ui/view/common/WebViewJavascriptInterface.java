/*
 * Bridge object whose annotated methods page JavaScript in a WebView can call by name. Most calls
 * go on to the JavascriptInterfaceCallback the host supplies; the rest go straight to AppUtil,
 * PreferenceManager, LocaleHelper or AppConstants. The page can read the premium and rated flags
 * and the language, and store the user's name and profile-filled flag. WebView runs these methods
 * on its own background thread rather than the UI thread, so callback implementations receive
 * calls from there.
 */
package com.galterix.generalappnew.ui.view.common;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.util.AppConstants;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.LocaleHelper;
import com.galterix.generalappnew.util.PreferenceManager;

public class WebViewJavascriptInterface {


    Context mContext;
    JavascriptInterfaceCallback javascriptInterfaceCallback;
    WebView webView;
    PreferenceManager preferenceManager;

    /**
     * One PreferenceManager, built from the given context, serves every preference read and write
     * below.
     */
    public WebViewJavascriptInterface(JavascriptInterfaceCallback javascriptInterfaceCallback, Context context, WebView webView) {
        this.mContext = context;
        this.webView = webView;
        this.javascriptInterfaceCallback = javascriptInterfaceCallback;
        this.preferenceManager=new PreferenceManager(mContext);
    }

    /**
     * Only public methods marked JavascriptInterface are visible to the page; the nested interface
     * is not.
     */
    @JavascriptInterface
    public void closeActivity() {
        javascriptInterfaceCallback.closeActivity();
    }

    @JavascriptInterface
    public String getMyFonts() {
        return javascriptInterfaceCallback.getMyFonts();
    }

    @JavascriptInterface
    public void uploadFont() {
        javascriptInterfaceCallback.uploadFont();
    }

    @JavascriptInterface
    public String getMyFontCssUrl() {
        return javascriptInterfaceCallback.getMyFontCssUrl();
    }

    /**
     * The page gets whatever string the callback returns for the path it passes.
     */
    @JavascriptInterface
    public String readFile(String path) {
        return javascriptInterfaceCallback.readFile(path);
    }

    @JavascriptInterface
    public void share(String content) {
        AppUtil.shareText(content, mContext);
    }

    @JavascriptInterface
    public void saveEdit(String imagePath, String config, String editPath) {
        javascriptInterfaceCallback.saveEdit(imagePath,config,editPath);
    }
    @JavascriptInterface
    public void saveImage(String base64Url,String linkUrl,String editPath) {
        javascriptInterfaceCallback.saveImage(base64Url,linkUrl);
    }

    @JavascriptInterface
    public void saveDataUri(String dataUri) {
        javascriptInterfaceCallback.saveDataUri(dataUri);
    }

    @JavascriptInterface
    public void gotoScreen(String screen) {
        javascriptInterfaceCallback.gotoScreen(screen);
    }

    /**
     * The id is stored in the static MyApplication.notifictionId before the one-argument form
     * runs, so it is already set when the callback handles the screen.
     */
    @JavascriptInterface
    public void gotoScreen(String screen, String notifictionId) {
        MyApplication.notifictionId = notifictionId;
        gotoScreen(screen);
    }

    @JavascriptInterface
    public void rate() {
        AppUtil.rate(mContext);
        // Marked as rated as soon as the rating screen is opened, so isRated returns true from
        // then on.
        preferenceManager.setRated(true);
    }

    @JavascriptInterface
    public void external(String url) {
        AppUtil.externalUrl(url, mContext);
    }

    @JavascriptInterface
    public void saveLogo(String imagePath, String config,String editPath) {
        javascriptInterfaceCallback.saveLogo(imagePath,config,editPath);
    }

    @JavascriptInterface
    public void trackEvent(String eventCategory, String eventAction, String eventLabel) {
        AppUtil.trackEvent(mContext, eventCategory, eventAction, eventLabel);
    }

    @JavascriptInterface
    public void trackScreen(String label) {
        AppUtil.trackScreen(mContext, label);
    }

    @JavascriptInterface
    public void showPrint() {
        javascriptInterfaceCallback.showPrint();
    }

    @JavascriptInterface
    public void showDesignScreen() {
        javascriptInterfaceCallback.showDesignScreen();
    }

    @JavascriptInterface
    public boolean isPremium() {
        // Read straight from preferences, not through the callback.
        return preferenceManager.isPremium();
    }

    @JavascriptInterface
    public boolean isRated() {
        return preferenceManager.getRated();
    }

    @JavascriptInterface
    public void setName(String name) {
         preferenceManager.setName(name);
    }

    @JavascriptInterface
    public void setProfileFilled(boolean value) {
        preferenceManager.setProfileFilled(value);
    }

    @JavascriptInterface
    public void showLogoTemplates() {
        javascriptInterfaceCallback.showLogoTemplates();
    }

    @JavascriptInterface
    public void showTemplates() {
        javascriptInterfaceCallback.showTemplates();
    }

    @JavascriptInterface
    public void showIcons() {
        javascriptInterfaceCallback.showIcons();
    }

    @JavascriptInterface
    public void purchasePremium() {
        javascriptInterfaceCallback.purchasePremium();
    }

    @JavascriptInterface
    public void showLogos() {
        // showLogos and showProfileLogos share one callback, told apart by the false and true
        // flag.
        javascriptInterfaceCallback.showStickers(false);
    }

    @JavascriptInterface
    public void showShapes() {
        javascriptInterfaceCallback.showShapes();
    }

    @JavascriptInterface
    public void showAd() {
        javascriptInterfaceCallback.showAd();
    }

    @JavascriptInterface
    public void showProfileLogos() {
        javascriptInterfaceCallback.showStickers(true);
    }

    @JavascriptInterface
    public void readTemplate(String templateId) {
        javascriptInterfaceCallback.readTemplate(templateId);
    }

    @JavascriptInterface
    public void downloadLogo(String logoId) {
        javascriptInterfaceCallback.downloadLogo(logoId);
    }

    @JavascriptInterface
    public String getLanguage() {
        return LocaleHelper.getLanguage(mContext);
    }

    @JavascriptInterface
    public String getPremiumCost() {
        // Returns a fixed constant, not a price looked up at runtime.
        return AppConstants.premiumCost;
    }

    @JavascriptInterface
    public void showBg() {
        // The script name showBg maps to the callback's showBackground.
        javascriptInterfaceCallback.showBackground();
    }

    /**
     * Implemented by the host screen; the String-returning methods supply the values handed back
     * to JavaScript.
     */
    public interface JavascriptInterfaceCallback {

        String getMyFonts();

        void uploadFont();

        String getMyFontCssUrl();

        String readFile(String path);

        void closeActivity();

        void purchasePremium();

        void isPremium();

        void gotoScreen(String screen);

        void showPrint();

        void showDesignScreen();

        void showLogoTemplates();

        void showTemplates();

        void showIcons();

        void showShapes();

        void showAd();

        void showBackground();

        /**
         * Receives true from showProfileLogos and false from showLogos.
         */
        void showStickers(boolean isForProfile);

        void readTemplate(String template);

        void saveDataUri(String base64DataUri);

        void saveEdit(String imagePath,String config,String editPath);

        /**
         * Receives the first two arguments of the bridge's saveImage.
         */
        void saveImage(String imageBase64,String designLink);

        void saveLogo(String imagePath,String config,String editPath);

        void downloadLogo(String logoId);
    }


}
