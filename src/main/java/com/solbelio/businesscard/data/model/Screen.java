/*
 * Serializable description of one app screen: name, display name, type, visibility, icon, list
 * type, notification view style, version, featured flag and a local icon file. String constants
 * give fixed values for the home screen name and for several screen type and list-type values.
 * Featured state and list type are kept as raw strings that ScreenFeatured.fromString and
 * ScreenListType.fromString can turn into enums.
 */
package com.solbelio.businesscard.data.model;

import java.io.File;
import java.io.Serializable;

/**
 * Represents a screen of the app.
 */

public class Screen implements Serializable {

    public static final String HOME_SCREEN_NAME = "home";
    public static final String NOTIFICATION_SCREEN_TYPE = "notifications";
    public static final String WEBVIEW_SCREEN_TYPE = "webView";
    public static final String VIDEO_SCREEN_LIST_TYPE = "video";
    public static final String PHOTO_SCREEN_LIST_TYPE = "photo";
    /**
     * A fixed serialVersionUID keeps Screen objects serialized earlier readable after compatible
     * class changes. Changing it makes those objects fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String screenName;
    private String screenDisplayName;
    private String screenType;
    private String screenVisibility;
    private String screenIcon;
    private String screenListType;
    private String screenNotificationViewStyle;
    /**
     * This is an int, so it reads 0 when never set.
     */
    private int screenVersion;

    /**
     * Held as a string, not a boolean. ScreenFeatured.fromString matches "false", "theme1" and
     * "theme2" case-insensitively and treats any other text, including null, as NOT_FEATURED.
     */
    private String isFeatured;

    /**
     * java.io.File is Serializable, so this field is serialized with the object, but only the path
     * is written, not the file contents.
     */
    private File screenIconImage;

    /**
     * The no-argument constructor leaves every reference field null and the version 0.
     */
    public Screen() {
    }

    @Override
    public String toString() {
        // Wraps each string field in quotes so empty and null values can be told apart when
        // printed: an empty name shows as screenName='' and a null one as screenName='null'.
        return "Screen{" +
                "screenName='" + screenName + '\'' +
                ", screenDisplayName='" + screenDisplayName + '\'' +
                ", screenType='" + screenType + '\'' +
                ", screenVisibility='" + screenVisibility + '\'' +
                ", screenIcon='" + screenIcon + '\'' +
                ", screenListType='" + screenListType + '\'' +
                ", screenNotificationViewStyle='" + screenNotificationViewStyle + '\'' +
                ", screenVersion=" + screenVersion +
                ", isFeatured='" + isFeatured + '\'' +
                ", screenIconImage=" + screenIconImage +
                '}';
    }

    /**
     * Sets only the name and display name; all other fields stay null and the version stays 0.
     */
    public Screen(String screenName, String screenDisplayName) {
        this.screenName = screenName;
        this.screenDisplayName = screenDisplayName;
    }

    public String getIsFeatured() {
        return isFeatured;
    }

    public String getScreenDisplayName() {
        return screenDisplayName;
    }

    public String getScreenIcon() {
        return screenIcon;
    }

    public File getScreenIconImage() {
        return screenIconImage;
    }

    public String getScreenListType() {
        return screenListType;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getScreenNotificationViewStyle() {
        return screenNotificationViewStyle;
    }

    public String getScreenType() {
        return screenType;
    }

    public int getScreenVersion() {
        return screenVersion;
    }

    public String getScreenVisibility() {
        return screenVisibility;
    }

    public void setIsFeatured(String isFeatured) {
        this.isFeatured = isFeatured;
    }

    public void setScreenDisplayName(String screenDisplayName) {
        this.screenDisplayName = screenDisplayName;
    }

    public void setScreenIcon(String screenIcon) {
        this.screenIcon = screenIcon;
    }

    public void setScreenIconImage(File screenIconImage) {
        this.screenIconImage = screenIconImage;
    }

    public void setScreenListType(String screenListType) {
        this.screenListType = screenListType;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setScreenNotificationViewStyle(String screenNotificationViewStyle) {
        this.screenNotificationViewStyle = screenNotificationViewStyle;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public void setScreenVersion(int screenVersion) {
        this.screenVersion = screenVersion;
    }

    public void setScreenVisibility(String screenVisibility) {
        this.screenVisibility = screenVisibility;
    }
}
