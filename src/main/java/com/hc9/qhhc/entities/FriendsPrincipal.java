/*
 * One entry of money still due on friends' investments: user name, loan name, amount and
 * investment time, with plain accessors.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class FriendsPrincipal implements Serializable{
	private String UserName;//	用户名
	private String LoansignName;//	标名
	/**
	 * Per the note, the principal still to be collected; held as a double, so amounts are binary
	 * floating point.
	 */
	private double tenderMoney;//	规定回款总额（待收本金）
	private String tenderTime;//	投标时间
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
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
	public String getTenderTime() {
		return tenderTime;
	}
	public void setTenderTime(String tenderTime) {
		this.tenderTime = tenderTime;
	}
}
