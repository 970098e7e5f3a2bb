/*
 * Describes one commission record earned from a member's investment: who invested, when, how much,
 * the commission paid and the term, plus a level string. It is a serializable bean with accessors
 * and a toString that prints every field.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class Commission_Receive implements Serializable {
	protected String UserName; // 会员名称
	protected String TenderTime;// 交易时间
	protected double Bonuses = 0;// 佣金金额
	protected double TenderMoney; // 投资金额
	/**
	 * Defaults to 0; the note marks 1 as a term counted in months, and Remonth holds the length in
	 * that unit.
	 */
	protected int RemonthType = 0;//1:1月
	protected int Remonth; // 期限
	/**
	 * Starts as an empty string, so toString prints level='' when unset instead of null.
	 */
	protected String level = "";//跟用户等级有关

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getTenderTime() {
		return TenderTime;
	}

	public void setTenderTime(String tenderTime) {
		TenderTime = tenderTime;
	}

	public double getBonuses() {
		return Bonuses;
	}

	public void setBonuses(double bonuses) {
		Bonuses = bonuses;
	}

	public double getTenderMoney() {
		return TenderMoney;
	}

	public void setTenderMoney(double tenderMoney) {
		TenderMoney = tenderMoney;
	}

	public int getRemonthType() {
		return RemonthType;
	}

	public void setRemonthType(int remonthType) {
		RemonthType = remonthType;
	}

	public int getRemonth() {
		return Remonth;
	}

	public void setRemonth(int remonth) {
		Remonth = remonth;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return "Commission_Receive{" +
				"UserName='" + UserName + '\'' +
				", TenderTime='" + TenderTime + '\'' +
				", Bonuses=" + Bonuses +
				", TenderMoney=" + TenderMoney +
				", RemonthType=" + RemonthType +
				", Remonth=" + Remonth +
				", level='" + level + '\'' +
				'}';
	}
}
