/*
 * Holds one investment detail row: user name, tender time, project name and amount. It has plain
 * accessors and a toString that quotes the string fields.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class Investment_details implements Serializable {

	/**
	 * 投资详情实体
	 */
	private static final long serialVersionUID = -1053519052883945574L;
	/**
	 * The field names start with a capital letter while the accessors use getUserName and
	 * getLoansignName. Anything that reads fields directly by name sees UserName and LoansignName.
	 */
	private String UserName;
	/**
	 * Kept as a string, unparsed.
	 */
	private String tenderTime;
	private String LoansignName;
	private double tenderMoney;
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getTenderTime() {
		return tenderTime;
	}
	public void setTenderTime(String tenderTime) {
		this.tenderTime = tenderTime;
	}
	public String getLoansignName() {
		return LoansignName;
	}
	public void setLoansignName(String loansignName) {
		LoansignName = loansignName;
	}
	public double getTenderMoney() {
		return tenderMoney;
	}
	public void setTenderMoney(double tenderMoney) {
		this.tenderMoney = tenderMoney;
	}

	@Override
	public String toString() {
		return "Investment_details{" +
				"UserName='" + UserName + '\'' +
				", tenderTime='" + tenderTime + '\'' +
				", LoansignName='" + LoansignName + '\'' +
				", tenderMoney=" + tenderMoney +
				'}';
	}
}
