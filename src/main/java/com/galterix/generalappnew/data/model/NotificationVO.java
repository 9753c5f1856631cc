/*
 * Serializable bean for a notification payload: update date and time, a list of notification
 * items, a bottom-banner-ad flag and an app data item. Each getter returns its field as stored,
 * and each setter replaces it without checks.
 */
package com.galterix.generalappnew.data.model;

import java.io.Serializable;
import java.util.List;

import org.joda.time.LocalDate;

public class NotificationVO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Joda LocalDate has no time of day, so the time is kept apart in updatedTime as an unparsed
	 * string.
	 */
	private LocalDate updatedDate;
	private String updatedTime;
	/**
	 * Null until setNotifications is called.
	 */
	private List<NotificationItemVO> notifications;
	/**
	 * Defaults to false when never set.
	 */
	private boolean showBottomBannerAd;
	private AppDataItemVO originalContent;


	public List<NotificationItemVO> getNotifications() {
		return notifications;
	}


	public AppDataItemVO getOriginalContent() {
		return originalContent;
	}


	public LocalDate getUpdatedDate() {
		return updatedDate;
	}


	public String getUpdatedTime() {
		return updatedTime;
	}


	public boolean isShowBottomBannerAd() {
		return showBottomBannerAd;
	}


	/**
	 * Keeps the caller's list reference, so later changes to that list show through
	 * getNotifications.
	 */
	public void setNotifications(List<NotificationItemVO> pNotifications) {
		this.notifications = pNotifications;
	}


	public void setOriginalContent(AppDataItemVO pOriginalContent) {
		this.originalContent = pOriginalContent;
	}


	public void setShowBottomBannerAd(boolean pShowBottomBannerAd) {
		this.showBottomBannerAd = pShowBottomBannerAd;
	}


	public void setUpdatedDate(LocalDate pUpdatedDate) {
		this.updatedDate = pUpdatedDate;
	}


	public void setUpdatedTime(String pUpdatedTime) {
		this.updatedTime = pUpdatedTime;
	}


}
