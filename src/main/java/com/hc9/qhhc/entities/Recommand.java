/*
 * Home-page recommended loan, with the same string fields as Preheat except the opening countdown,
 * all read through getters only.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 首页推荐标(预热标以外的情况)。数值均以字符串下发,由页面自行解析
 */
public class Recommand implements Serializable {

	private static final long serialVersionUID = -3490345596091720515L;

	private String id; // 标的id
	private String name; // 标的名称
	private String activityStatus; // "1":有活动
	/**
	 * Read together with remonth for the term: type "1" with remonth "2" means two quarters.
	 */
	private String type; // 期限单位 1:季度 2:月 3:天
	private String remonth; // 期限
	/**
	 * Parse it before doing any arithmetic, e.g. Float.parseFloat("8.5"); a string that is not a
	 * number throws NumberFormatException.
	 */
	private String prioRate; // 优先年化利率
	private String prioAwordRate; // 优先奖励利率
	private String issueLoan; // 借款金额
	private String status; // 标的状态

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getActivityStatus() {
		return activityStatus;
	}

	public String getType() {
		return type;
	}

	public String getRemonth() {
		return remonth;
	}

	public String getPrioRate() {
		return prioRate;
	}

	public String getPrioAwordRate() {
		return prioAwordRate;
	}

	public String getIssueLoan() {
		return issueLoan;
	}

	public String getStatus() {
		return status;
	}
}
