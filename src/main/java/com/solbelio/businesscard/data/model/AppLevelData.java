/*
 * Serializable root holding an AppStatus and two lists, scheduleJobs and screens, each null until
 * set. The setters keep the given list itself rather than a copy, so later changes to that list
 * show through.
 */
package com.solbelio.businesscard.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * Root level value object
 */
public class AppLevelData implements Serializable {

    private static final long serialVersionUID = 1L;

    private AppStatus appStatus;
    private List<ScheduleJob> scheduleJobs;
    private List<Screen> screens;


    /**
     * Builds its text from each part's own toString; a null part prints as null, and AppStatus,
     * which has no toString of its own, prints as its class name and hash.
     */
    @Override
    public String toString() {
        return "AppLevelData{" +
                "appStatus=" + appStatus +
                ", scheduleJobs=" + scheduleJobs +
                ", screens=" + screens +
                '}';
    }

    public AppStatus getAppStatus() {
        return appStatus;
    }

    public List<ScheduleJob> getScheduleJobs() {
        return scheduleJobs;
    }

    public List<Screen> getScreens() {
        return screens;
    }

    public void setAppStatus(AppStatus appStatus) {
        this.appStatus = appStatus;
    }

    public void setScheduleJobs(List<ScheduleJob> scheduleJobs) {
        this.scheduleJobs = scheduleJobs;
    }

    public void setScreens(List<Screen> screens) {
        this.screens = screens;
    }
}
