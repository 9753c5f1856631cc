/*
 * Serializable data holder describing one screen: its name, display name, type, visibility, icon
 * reference, list type, notification view style, version, featured marker and an optional local
 * icon File. It has only plain getters and setters, so every field reads back exactly as set, null
 * included, and any value checks are left to callers. Being Serializable, an instance can be
 * passed as an Intent extra or written with Java serialization.
 */
package com.galterix.generalappnew.data.model;

import java.io.File;
import java.io.Serializable;

public class Screen implements Serializable {
    public static final String NOTIFICATION_SCREEN_TYPE = "notifications";
    public static final String WEBVIEW_SCREEN_TYPE = "webView";
    public static final String HOME_SCREEN_NAME = "home";


    public static final String PHOTO_SCREEN_LIST_TYPE = "photo";
    public static final String VIDEO_SCREEN_LIST_TYPE = "video";

    /**
     * Fixed at 1 so Java serialization treats the class as the same version after compatible
     * edits; changing it makes previously serialized Screen objects fail to deserialize with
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
     * Primitive, so it reads 0 until setScreenVersion is called, while the String fields stay
     * null.
     */
    private int screenVersion;
    /**
     * Held as a String, not a boolean, so callers get the raw value back, or null when it was
     * never set.
     */
    private String isFeatured;
    /**
     * File serializes only its path, so a deserialized Screen points at the same location but does
     * not carry the image bytes.
     */
    private File screenIconImage;


    public Screen() {

    }

    /**
     * Sets only the two names; every other String field stays null and screenVersion stays 0.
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

    /**
     * Prints every field, writing null for unset Strings and the path for screenIconImage, since
     * File.toString returns its path.
     */
    @Override
    public String toString() {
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
}
