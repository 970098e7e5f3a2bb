/*
 * One promotional activity read from JSON: name, page URL, image, time range and a status string.
 * There are only getters, so the app reads but never sets these values.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 一个活动
 */
public class ActivityListBean implements Serializable {

	private static final long serialVersionUID = -9053667914581162323L;

	private String activityName; // 活动名称
	private String activityUrl; // 活动页面地址
	private String titleImage; // 活动图片
	private String beginTime; // 开始时间
	private String endTime; // 结束时间
	/**
	 * Compared as a string; values other than "0" and "1" fall into neither case.
	 */
	private String status; // "0":已结束 "1":进行中

	public String getActivityName() {
		return activityName;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStatus() {
		return status;
	}
}
