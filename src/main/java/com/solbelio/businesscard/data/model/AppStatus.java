/*
 * Serializable pair of a version string and a change description, both null until set; nothing
 * here checks the version's format.
 */
package com.solbelio.businesscard.data.model;

import java.io.Serializable;

/**
 * Model used to indicate the current app status
 */
public class AppStatus implements Serializable {

    private static final long serialVersionUID = 1L;
    private String appVersion;
    private String changeDescription;

    public String getAppVersion() {
        return appVersion;
    }

    public String getChangeDescription() {
        return changeDescription;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChangeDescription(String changeDescription) {
        this.changeDescription = changeDescription;
    }
}
