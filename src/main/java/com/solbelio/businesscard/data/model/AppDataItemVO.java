/*
 * Serializable bag of strings and boolean flags for one app-data node, with no behaviour of its
 * own. No method reads one field to set another, so every value stays exactly as set: strings are
 * null and flags false until a setter runs. Flags whose fields are named isX are read through
 * isX() and written through setX(...), and the html text and isHtml flag share the overloaded
 * setHtml.
 */
package com.solbelio.businesscard.data.model;

import java.io.Serializable;

/**
 * AppData node value object model
 */
public class AppDataItemVO implements Serializable {

    /**
     * Fixed at 1 so Java serialization still accepts older stored forms after compatible field
     * changes; changing it makes earlier serialized instances fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * url, feedUrl, featuredVideo, playlist and the other strings are stored exactly as passed; no
     * setter trims or checks them.
     */
    private String url;
    private String imageList;
    private String videoList;
    private String featuredVideo;
    private boolean isHtml;
    private String html;
    private String feedUrl;
    /**
     * adCount, like columns and rasiOrder below, is kept as text; any number in it must be parsed
     * by the reader, and null means it was never set.
     */
    private String adCount;
    private String date;
    /**
     * The five numbered URL fields and the five numbered image fields below are separate slots
     * with their own accessors; nothing pairs featuredImageUrl_n with featuredImage_n or with the
     * unnumbered featuredImageUrl and featuredImage.
     */
    private String featuredImageUrl_1;
    private String featuredImageUrl_2;
    private String featuredImageUrl_3;
    private String featuredImageUrl_4;
    private String featuredImageUrl_5;
    private String featuredImage_1;
    private String featuredImage_2;
    private String featuredImage_3;
    private String featuredImage_4;
    private String featuredImage_5;
    private String folderPath;
    private String featuredImage;
    /**
     * The field is isFeed, but JavaBeans naming derives the property from isFeed() and
     * setFeed(...) as feed; the same holds for isPdf, isExpected and isResult, so field-based and
     * accessor-based mappings see different names.
     */
    private boolean isFeed;
    private boolean isPdf;
    private boolean isExpected;
    private boolean tab;
    private String featuredImageUrl;
    private boolean online;
    private boolean offlineApp;
    /**
     * offlineHtmlPath and the offlineHtml flag are set separately; nothing keeps the path non-null
     * while the flag is true.
     */
    private String offlineHtmlPath;
    private boolean offlineHtml;
    private String seoTitle;
    private String resultDescription;
    private String rasiOrder;
    private boolean allowAds;
    private boolean isResult;
    private boolean showResultBanner;
    private String displayType;
    private boolean randomColor;
    private boolean showYoutubeDescription;
    private String columns;
    private boolean showHorizontalMenu;
    private boolean showBottomBannerAd;
    private String playlist;
    private boolean disableZoom;
    private boolean hideFrame;
    private boolean hideSearch;
    private boolean hideLoading;
    private String directHomeScreen;
    private boolean hideHomeScreens;
    private boolean hideWebviewAd;
    /**
     * The countdown is spread over two flags and three strings; date and time are kept as separate
     * unparsed text, so combining them into a moment in time is left to the reader.
     */
    private boolean countdownShow;
    private boolean countdownConfirmed;
    private String countdownDate;
    private String countdownTime;
    private String countdownScreen;


    /**
     * The overload is chosen at compile time by argument type: setHtml(null) can only bind here,
     * since null cannot be a boolean, so it clears the text and leaves isHtml unchanged.
     */
    public void setHtml(String html) {
        this.html = html;
    }

    /**
     * setHtml(true) binds here and changes only the flag; a Boolean object argument is unboxed, so
     * a null Boolean throws NullPointerException.
     */
    public void setHtml(boolean html) {
        isHtml = html;
    }

    public String getAdCount() {
        return adCount;
    }

    public String getColumns() {
        return columns;
    }

    public String getCountdownDate() {
        return countdownDate;
    }

    public String getCountdownScreen() {
        return countdownScreen;
    }

    public String getCountdownTime() {
        return countdownTime;
    }

    public String getDate() {
        return date;
    }

    public String getDirectHomeScreen() {
        return directHomeScreen;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getFeaturedImage() {
        return featuredImage;
    }

    public String getFeaturedImageUrl() {
        return featuredImageUrl;
    }

    public String getFeaturedImageUrl_1() {
        return featuredImageUrl_1;
    }

    public String getFeaturedImageUrl_2() {
        return featuredImageUrl_2;
    }

    public String getFeaturedImageUrl_3() {
        return featuredImageUrl_3;
    }

    public String getFeaturedImageUrl_4() {
        return featuredImageUrl_4;
    }

    public String getFeaturedImageUrl_5() {
        return featuredImageUrl_5;
    }

    public String getFeaturedImage_1() {
        return featuredImage_1;
    }

    public String getFeaturedImage_2() {
        return featuredImage_2;
    }

    public String getFeaturedImage_3() {
        return featuredImage_3;
    }

    public String getFeaturedImage_4() {
        return featuredImage_4;
    }

    public String getFeaturedImage_5() {
        return featuredImage_5;
    }

    public String getFeaturedVideo() {
        return featuredVideo;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getHtml() {
        return html;
    }

    public String getImageList() {
        return imageList;
    }

    public String getOfflineHtmlPath() {
        return offlineHtmlPath;
    }

    public String getPlaylist() {
        return playlist;
    }

    public String getRasiOrder() {
        return rasiOrder;
    }

    public String getResultDescription() {
        return resultDescription;
    }

    public String getSeoTitle() {
        return seoTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoList() {
        return videoList;
    }

    public boolean isAllowAds() {
        return allowAds;
    }

    public boolean isCountdownConfirmed() {
        return countdownConfirmed;
    }

    public boolean isCountdownShow() {
        return countdownShow;
    }

    public boolean isDisableZoom() {
        return disableZoom;
    }

    public boolean isExpected() {
        return isExpected;
    }

    public boolean isFeed() {
        return isFeed;
    }

    public boolean isHideFrame() {
        return hideFrame;
    }

    public boolean isHideHomeScreens() {
        return hideHomeScreens;
    }

    public boolean isHideLoading() {
        return hideLoading;
    }

    public boolean isHideSearch() {
        return hideSearch;
    }

    public boolean isHideWebviewAd() {
        return hideWebviewAd;
    }

    /**
     * Returns the flag, not the HTML text, which comes from getHtml().
     */
    public boolean isHtml() {
        return isHtml;
    }

    public boolean isOfflineApp() {
        return offlineApp;
    }

    public boolean isOfflineHtml() {
        return offlineHtml;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isPdf() {
        return isPdf;
    }

    public boolean isRandomColor() {
        return randomColor;
    }

    public boolean isResult() {
        return isResult;
    }

    public boolean isShowBottomBannerAd() {
        return showBottomBannerAd;
    }

    public boolean isShowHorizontalMenu() {
        return showHorizontalMenu;
    }

    public boolean isShowResultBanner() {
        return showResultBanner;
    }

    public boolean isShowYoutubeDescription() {
        return showYoutubeDescription;
    }

    public boolean isTab() {
        return tab;
    }

    public void setAdCount(String adCount) {
        this.adCount = adCount;
    }

    public void setAllowAds(boolean allowAds) {
        this.allowAds = allowAds;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }

    public void setCountdownConfirmed(boolean countdownConfirmed) {
        this.countdownConfirmed = countdownConfirmed;
    }

    public void setCountdownDate(String countdownDate) {
        this.countdownDate = countdownDate;
    }

    public void setCountdownScreen(String countdownScreen) {
        this.countdownScreen = countdownScreen;
    }

    public void setCountdownShow(boolean countdownShow) {
        this.countdownShow = countdownShow;
    }

    public void setCountdownTime(String countdownTime) {
        this.countdownTime = countdownTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDirectHomeScreen(String directHomeScreen) {
        this.directHomeScreen = directHomeScreen;
    }

    public void setDisableZoom(boolean disableZoom) {
        this.disableZoom = disableZoom;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    /**
     * Writes isExpected; the getter of the same name, not getIsExpected(), reads it back.
     */
    public void setExpected(boolean expected) {
        isExpected = expected;
    }

    public void setFeaturedImage(String featuredImage) {
        this.featuredImage = featuredImage;
    }

    public void setFeaturedImageUrl(String featuredImageUrl) {
        this.featuredImageUrl = featuredImageUrl;
    }

    public void setFeaturedImageUrl_1(String featuredImageUrl_1) {
        this.featuredImageUrl_1 = featuredImageUrl_1;
    }

    public void setFeaturedImageUrl_2(String featuredImageUrl_2) {
        this.featuredImageUrl_2 = featuredImageUrl_2;
    }

    public void setFeaturedImageUrl_3(String featuredImageUrl_3) {
        this.featuredImageUrl_3 = featuredImageUrl_3;
    }

    public void setFeaturedImageUrl_4(String featuredImageUrl_4) {
        this.featuredImageUrl_4 = featuredImageUrl_4;
    }

    public void setFeaturedImageUrl_5(String featuredImageUrl_5) {
        this.featuredImageUrl_5 = featuredImageUrl_5;
    }

    public void setFeaturedImage_1(String featuredImage_1) {
        this.featuredImage_1 = featuredImage_1;
    }

    public void setFeaturedImage_2(String featuredImage_2) {
        this.featuredImage_2 = featuredImage_2;
    }

    public void setFeaturedImage_3(String featuredImage_3) {
        this.featuredImage_3 = featuredImage_3;
    }

    public void setFeaturedImage_4(String featuredImage_4) {
        this.featuredImage_4 = featuredImage_4;
    }

    public void setFeaturedImage_5(String featuredImage_5) {
        this.featuredImage_5 = featuredImage_5;
    }

    public void setFeaturedVideo(String featuredVideo) {
        this.featuredVideo = featuredVideo;
    }

    public void setFeed(boolean feed) {
        isFeed = feed;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setHideFrame(boolean hideFrame) {
        this.hideFrame = hideFrame;
    }

    public void setHideHomeScreens(boolean hideHomeScreens) {
        this.hideHomeScreens = hideHomeScreens;
    }

    public void setHideLoading(boolean hideLoading) {
        this.hideLoading = hideLoading;
    }

    public void setHideSearch(boolean hideSearch) {
        this.hideSearch = hideSearch;
    }

    public void setHideWebviewAd(boolean hideWebviewAd) {
        this.hideWebviewAd = hideWebviewAd;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    public void setOfflineApp(boolean offlineApp) {
        this.offlineApp = offlineApp;
    }

    public void setOfflineHtml(boolean offlineHtml) {
        this.offlineHtml = offlineHtml;
    }

    public void setOfflineHtmlPath(String offlineHtmlPath) {
        this.offlineHtmlPath = offlineHtmlPath;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Writes isPdf; like the other prefixed flags, its setter drops the is prefix while the getter
     * keeps it.
     */
    public void setPdf(boolean pdf) {
        isPdf = pdf;
    }

    public void setPlaylist(String playlist) {
        this.playlist = playlist;
    }

    public void setRandomColor(boolean randomColor) {
        this.randomColor = randomColor;
    }

    public void setRasiOrder(String rasiOrder) {
        this.rasiOrder = rasiOrder;
    }

    public void setResult(boolean result) {
        isResult = result;
    }

    public void setResultDescription(String resultDescription) {
        this.resultDescription = resultDescription;
    }

    public void setSeoTitle(String seoTitle) {
        this.seoTitle = seoTitle;
    }

    public void setShowBottomBannerAd(boolean showBottomBannerAd) {
        this.showBottomBannerAd = showBottomBannerAd;
    }

    public void setShowHorizontalMenu(boolean showHorizontalMenu) {
        this.showHorizontalMenu = showHorizontalMenu;
    }

    public void setShowResultBanner(boolean showResultBanner) {
        this.showResultBanner = showResultBanner;
    }

    public void setShowYoutubeDescription(boolean showYoutubeDescription) {
        this.showYoutubeDescription = showYoutubeDescription;
    }

    public void setTab(boolean tab) {
        this.tab = tab;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoList(String videoList) {
        this.videoList = videoList;
    }
}
