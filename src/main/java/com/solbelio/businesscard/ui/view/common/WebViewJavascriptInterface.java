/*
 * JavaScript bridge for a WebView. Each @JavascriptInterface method becomes callable from page
 * script once the object is registered on the WebView. Most calls are forwarded to a
 * JavascriptInterfaceCallback implemented by the hosting screen. Others read or write flags
 * through a PreferenceManager or call AppUtil helpers. WebView invokes these methods on a
 * background thread, not the UI thread. Callback code that touches views must switch to the main
 * thread itself.
 */
package com.solbelio.businesscard.ui.view.common;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.util.AppConstants;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.LocaleHelper;
import com.solbelio.businesscard.util.PreferenceManager;

public class WebViewJavascriptInterface {
    /**
     * Context used for AppUtil calls, locale lookup and the PreferenceManager.
     */
    Context mContext;
    WebView webView;
    PreferenceManager preferenceManager;
    JavascriptInterfaceCallback javascriptInterfaceCallback;

    /**
     * Instantiate the interface and set the context
     */
    public WebViewJavascriptInterface(JavascriptInterfaceCallback javascriptInterfaceCallback,Context c, WebView webView) {
        mContext = c;
        this.webView = webView;
        this.javascriptInterfaceCallback = javascriptInterfaceCallback;
        preferenceManager = new PreferenceManager(c);
    }

    @JavascriptInterface
    public void closeActivity(){
        javascriptInterfaceCallback.closeActivity();
    }

    @JavascriptInterface
    public void downloadLogo(String imageUrl){
        javascriptInterfaceCallback.downloadLogo(imageUrl);
    }

    @JavascriptInterface
    public void external(String url) {
        // Page script can hand any URL to AppUtil.externalUrl.
        AppUtil.externalUrl(url,mContext);
    }

    @JavascriptInterface
    public String getLanguage() {
        return LocaleHelper.getLanguage(mContext);
    }

    @JavascriptInterface
    public String getMyFontCssUrl() {
        return javascriptInterfaceCallback.getMyFontCssUrl();
    }

    @JavascriptInterface
    public String getMyFonts() {
        return javascriptInterfaceCallback.getMyFonts();
    }

    @JavascriptInterface
    public String getPremiumCost() {
        // Returns the cost string held in AppConstants, so the page shows the value the app holds.
        return AppConstants.premiumCost;
    }

    @JavascriptInterface
    public void gotoScreen(String screen){
        javascriptInterfaceCallback.gotoScreen(screen);
    }

    @JavascriptInterface
    public boolean isPremium(){
        // Answered from stored preferences, not through the callback.
        return preferenceManager.isPremium();
    }

    @JavascriptInterface
    public boolean isRated(){
        return preferenceManager.getRated();
    }

    @JavascriptInterface
    public void purchasePremium(){
        javascriptInterfaceCallback.purchasePremium();
    }

    @JavascriptInterface
    public void rate() {
        // The rated flag is set to true right after the rating flow starts, whatever the user then
        // does.
        AppUtil.rate(mContext);
        preferenceManager.setRated(true);
    }

    @JavascriptInterface
    public String readFile(String filepath) {
        return javascriptInterfaceCallback.readFile(filepath);
    }

    @JavascriptInterface
    public void readTemplate(String templateFile) {
        javascriptInterfaceCallback.readTemplate(templateFile);
    }

    @JavascriptInterface
    public void saveDataUri(String dataUri) {
        javascriptInterfaceCallback.saveDataUri(dataUri);
    }

    @JavascriptInterface
    public void saveEdit(String fileName,String uri,String template) {
        javascriptInterfaceCallback.saveEdit(fileName,uri, template);
    }

    @JavascriptInterface
    public void saveImage(String fileName,String uri,String locale) {
        javascriptInterfaceCallback.saveImage(fileName, uri);
    }

    @JavascriptInterface
    public void saveLogo(String fileName,String uri,String template) {
        javascriptInterfaceCallback.saveLogo(fileName,uri, template);
    }

    @JavascriptInterface
    public void setName(String name) {
        preferenceManager.setName(name);
    }

    @JavascriptInterface
    public void setProfileFilled(boolean profileFilled) {
        preferenceManager.setProfileFilled(profileFilled);
    }

    @JavascriptInterface
    public void share(String path) {
        AppUtil.shareText(path,mContext);
    }

    @JavascriptInterface
    public void showAd() {
        javascriptInterfaceCallback.showAd();
    }

    @JavascriptInterface
    public void showBg() {
        javascriptInterfaceCallback.showBackground();
    }

    @JavascriptInterface
    public void showDesignScreen() {
        javascriptInterfaceCallback.showDesignScreen();
    }

    @JavascriptInterface
    public void showIcons() {
        javascriptInterfaceCallback.showIcons();
    }

    @JavascriptInterface
    public void showLogoTemplates() { javascriptInterfaceCallback.showLogoTemplates();}

    @JavascriptInterface
    public void showLogos() {
        // Same callback as showProfileLogos, with false here and true there, choosing which
        // sticker set to show.
        javascriptInterfaceCallback.showStickers(false);
    }

    @JavascriptInterface
    public void showPrint() {
        javascriptInterfaceCallback.showPrint();
    }

    @JavascriptInterface
    public void showProfileLogos() {
        javascriptInterfaceCallback.showStickers(true);
    }

    @JavascriptInterface
    public void showShapes() {
        javascriptInterfaceCallback.showShapes();
    }

    @JavascriptInterface
    public void showTemplates() { javascriptInterfaceCallback.showTemplates();}

    @JavascriptInterface
    public void trackEvent(String category, String action, String label) {
        AppUtil.trackEvent(mContext, category, action, label);
    }

    @JavascriptInterface
    public void trackScreen(String screenName){
        AppUtil.trackScreen(mContext,screenName);
    }

    @JavascriptInterface
    public void uploadFont(){
        javascriptInterfaceCallback.uploadFont();
    }

    @JavascriptInterface
    public void gotoScreen(String screen,String notifictionId){
        MyApplication.notifictionId=notifictionId;
        javascriptInterfaceCallback.gotoScreen(screen);
    }

    /**
     * Implemented by the screen that hosts the WebView. Its methods run on the bridge's background
     * thread when called from script.
     */
    public interface JavascriptInterfaceCallback {
        void showAd();
        void showPrint();
        void showTemplates();
        void readTemplate(String templateFile);
        /**
         * Returns the content of the given path as a string for the page script.
         */
        String readFile(String filepath);
        void showDesignScreen();
        void closeActivity();
        void saveDataUri(String dataUri);
        void showBackground();
        void showIcons();
        void showShapes();
        void saveImage(String fileName, String uri);
        void saveEdit(String fileName,String uri, String template);
        void showStickers(boolean profileStickers);
        void downloadLogo(String imageUrl);
        void saveLogo(String fileName,String uri, String template);
        void purchasePremium();
        void showLogoTemplates();
        void isPremium();
        void uploadFont();
        /**
         * Both font methods return strings straight to the calling page script.
         */
        String getMyFonts();
        String getMyFontCssUrl();
        void gotoScreen(String screen);
    }
}
