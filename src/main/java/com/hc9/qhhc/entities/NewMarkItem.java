/*
 * Upcoming loan listing whose server fields are strings, plus endTime, a millisecond timestamp
 * computed on the device. startBidTime and endTime are the only fields with setters, so they are
 * the only values a caller can change after parsing.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 预上线标。数值均以字符串下发,由页面自行解析
 */
public class NewMarkItem implements Serializable {

	private static final long serialVersionUID = 7831366660677418350L;

	private String id; // 标的id
	private String name; // 标的名称
	private String startBidTime; // 距开标的秒数,0为已开标
	private String activityStatus; // "1":有活动
	private String type; // 期限单位 1:季度 2:月 3:天
	private String remonth; // 期限
	private String prioRate; // 优先年化利率
	private String prioAwordRate; // 优先奖励利率
	private String issueLoan; // 借款金额
	private long endTime; // 开标时刻(毫秒),收到列表后在本地算出,服务器不下发

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStartBidTime() {
		return startBidTime;
	}

	/**
	 * Overwrites the value received from the server; "0" then reads as already open under the
	 * field's rule.
	 */
	public void setStartBidTime(String startBidTime) {
		this.startBidTime = startBidTime;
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

	/**
	 * Example: a startBidTime of "30" received at local time t gives an opening moment of t + 30 *
	 * 1000 ms.
	 */
	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
