/*
 * Holds the current hot activity's flag, id, title, link and image URL in static fields shared by
 * every caller. It also starts guest-publish requests, whose results reach the given callback
 * through a HotActivityPublishListener. The setters and getters are static, so the values are
 * process-wide and not tied to the singleton instance. They stay null or false until set.
 */
package com.cm.gags.data;

import com.cm.gags.request.request_cn.HotActivityPublishGuestRequest;

public class HotActivityManager {

	private static boolean activityFlag;
	private static String activityId;
	private static String activityTitle;
	private static String activityLink;
	private static String activityImageUrl;

	private static HotActivityManager instance = new HotActivityManager();
	
	public static HotActivityManager getInstance() {
		return HotActivityManager.instance;
	}

	public static boolean isActivityFlag() {
		return activityFlag;
	}

	public static void setActivityFlag(boolean activityFlag) {
		HotActivityManager.activityFlag = activityFlag;
	}

	public static String getActivityId() {
		return activityId;
	}

	public static String getActivityTitle() {
		return activityTitle;
	}

	public static String getActivityLink() {
		return activityLink;
	}

	/**
	 * The cover of the activity's record cell. Null while no activity has set one.
	 */
	public static String getActivityImageUrl() {
		return activityImageUrl;
	}

	public static void setActivityId(String activityId) {
		HotActivityManager.activityId = activityId;
	}

	public static void setActivityTitle(String activityTitle) {
		HotActivityManager.activityTitle = activityTitle;
	}

	public static void setActivityLink(String activityLink) {
		HotActivityManager.activityLink = activityLink;
	}

	public static void setActivityImageUrl(String activityImageUrl) {
		HotActivityManager.activityImageUrl = activityImageUrl;
	}
	
	/**
	 * Each call sends a new request and caches nothing. The listener forwards success or failure
	 * unchanged.
	 */
	public void requestPublish(String guestId, HotActivityCallback callback) {
		HotActivityPublishGuestRequest request = new HotActivityPublishGuestRequest(guestId);
		request.request(new HotActivityPublishListener(this, callback));
	}
	
}
