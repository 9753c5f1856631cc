package com.solbelio.businesscard.data.model;

import java.io.Serializable;

/**
 * One scheduled job held as plain values; no format is checked for the time, interval, action or
 * status, so whatever a setter receives is kept as is.
 */
public class ScheduleJob implements Serializable {
    private String scheduleName;
    private String scheduleTime;
    private String scheduleAction;
    /**
     * Typed as Object, so any value can be stored; callers must check its runtime type, and
     * serializing the job fails if the stored value is not Serializable.
     */
    private Object notificationId;
    private String title;
    private String description;
    private String screen;
    private String scheduleStatus;
    private String scheduleInterval;
    /**
     * Fixed so previously serialized jobs still read back; change it only when the field layout
     * changes incompatibly.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Also Object: the same runtime type check and Serializable rule as for notificationId apply
     * here.
     */
    private Object image;

    /**
     * 
     * @return
     *     The scheduleName
     */
    public String getScheduleName() {
        return scheduleName;
    }

    /**
     * 
     * @param scheduleName
     *     The scheduleName
     */
    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    /**
     * 
     * @return
     *     The scheduleTime
     */
    public String getScheduleTime() {
        return scheduleTime;
    }

    /**
     * 
     * @param scheduleTime
     *     The scheduleTime
     */
    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    /**
     * 
     * @return
     *     The scheduleAction
     */
    public String getScheduleAction() {
        return scheduleAction;
    }

    /**
     * 
     * @param scheduleAction
     *     The scheduleAction
     */
    public void setScheduleAction(String scheduleAction) {
        this.scheduleAction = scheduleAction;
    }

    /**
     * 
     * @return
     *     The notificationId
     */
    public Object getNotificationId() {
        return notificationId;
    }

    /**
     * 
     * @param notificationId
     *     The notificationId
     */
    public void setNotificationId(Object notificationId) {
        // No type or null check; the value is stored exactly as given.
        this.notificationId = notificationId;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * @return
     *     The screen
     */
    public String getScreen() {
        return screen;
    }

    /**
     * 
     * @param screen
     *     The screen
     */
    public void setScreen(String screen) {
        this.screen = screen;
    }

    /**
     * 
     * @return
     *     The scheduleStatus
     */
    public String getScheduleStatus() {
        return scheduleStatus;
    }

    /**
     * 
     * @param scheduleStatus
     *     The scheduleStatus
     */
    public void setScheduleStatus(String scheduleStatus) {
        this.scheduleStatus = scheduleStatus;
    }

    /**
     * 
     * @return
     *     The scheduleInterval
     */
    public String getScheduleInterval() {
        return scheduleInterval;
    }

    /**
     * 
     * @param scheduleInterval
     *     The scheduleInterval
     */
    public void setScheduleInterval(String scheduleInterval) {
        this.scheduleInterval = scheduleInterval;
    }

    /**
     * 
     * @return
     *     The image
     */
    public Object getImage() {
        return image;
    }

    /**
     * 
     * @param image
     *     The image
     */
    public void setImage(Object image) {
        this.image = image;
    }

}
