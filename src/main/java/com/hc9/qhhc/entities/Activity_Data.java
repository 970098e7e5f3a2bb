/*
 * Response for the activity list. The envelope and its data share this type, so the list is read
 * from getData().getActivityList().
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 活动列表
 */
public class Activity_Data extends BaseData<Activity_Data> implements Serializable {

	private static final long serialVersionUID = 4854299127363651702L;

	/**
	 * null when the server omits the field.
	 */
	private List<ActivityListBean> activityList; // 活动

	public List<ActivityListBean> getActivityList() {
		return activityList;
	}
}
