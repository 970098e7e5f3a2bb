/*
 * Carries the figures for an invite-friends screen: a financial level and rate as strings, invited
 * totals, and three bonus or due amounts. All of them go through plain accessors, and toString
 * lists every field.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 邀请好友主界面
 */
public class MyFindPage extends BaseData<MyFindPage> implements Serializable {

	/**
	 * The level and rate stay strings as received; nothing here parses or formats them.
	 */
	private String financialLevel;  //理财等级
	private String financialRate;

	/**
	 * InvitedTotal is a double while InvitedCount is an int. Both start at zero, as do the three
	 * amounts below, which are set to 0.0 explicitly.
	 */
	private double InvitedTotal;	    //累计邀请好友
	private int    InvitedCount;        //有效邀请好友
	private double WaitBonuses = 0.0;   //待收返利总额
    private double HavedBonuses = 0.0;  //已得返利总额
    private double friendDueMoney = 0.0;//朋友待收总额
	
	public double getInvitedTotal() {
		return InvitedTotal;
	}
	public void setInvitedTotal(double invitedTotal) {
		InvitedTotal = invitedTotal;
	}
	public int getInvitedCount() {
		return InvitedCount;
	}
	public void setInvitedCount(int invitedCount) {
		InvitedCount = invitedCount;
	}
	public double getWaitBonuses() {
		return WaitBonuses;
	}
	public void setWaitBonuses(double waitBonuses) {
		WaitBonuses = waitBonuses;
	}
	public double getHavedBonuses() {
		return HavedBonuses;
	}
	public void setHavedBonuses(double havedBonuses) {
		HavedBonuses = havedBonuses;
	}
	public double getFriendDueMoney() {
		return friendDueMoney;
	}
	public void setFriendDueMoney(double friendDueMoney) {
		this.friendDueMoney = friendDueMoney;
	}
	public String getFinancialLevel() {
		return financialLevel;
	}

	public void setFinancialLevel(String financialLevel) {
		this.financialLevel = financialLevel;
	}

	public String getFinancialRate() {
		return financialRate;
	}

	public void setFinancialRate(String financialRate) {
		this.financialRate = financialRate;
	}

	/**
	 * Prints InvitedCount first and InvitedTotal last, not in declaration order.
	 */
	@Override
	public String toString() {
		return "MyFindPage{" +
				"InvitedCount=" + InvitedCount +
				", WaitBonuses=" + WaitBonuses +
				", HavedBonuses=" + HavedBonuses +
				", friendDueMoney=" + friendDueMoney +
				", financialLevel='" + financialLevel + '\'' +
				", financialRate='" + financialRate + '\'' +
				", InvitedTotal=" + InvitedTotal +
				'}';
	}
}
