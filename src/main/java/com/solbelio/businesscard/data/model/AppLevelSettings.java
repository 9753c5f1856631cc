/*
 * Holds two names and an int version that is 0 until set. This class is not Serializable, and its
 * version is a number, while AppStatus keeps its version as text.
 */
package com.solbelio.businesscard.data.model;

public class AppLevelSettings {
    private String appName;
    private int appVersion;
    private String appNameInServer;

    public String getAppName() {
        return appName;
    }

    public String getAppNameInServer() {
        return appNameInServer;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppNameInServer(String appNameInServer) {
        this.appNameInServer = appNameInServer;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }
}
