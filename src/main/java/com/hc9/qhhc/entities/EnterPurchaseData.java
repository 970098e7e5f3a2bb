/*
 * Carries what the purchase step needs before an investment: the user's balances, a Bid object, an
 * authorization document address, amounts already raised and a newcomer-loan flag. canAccessAfter
 * compares the after field with CAN_INVEST_AFTER to answer whether the after option is open.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class EnterPurchaseData extends BaseData<EnterPurchaseData> implements Serializable {

	/**
	 * 购买助手
	 */
	public static final int CAN_NOT_INVEST_AFTER = 0;
	/**
	 * Only this value makes canAccessAfter return true; CAN_NOT_INVEST_AFTER and any other code
	 * give false.
	 */
	public static final int CAN_INVEST_AFTER = 1;
	private static final long serialVersionUID = -9006785534855991660L;

	/**
	 * Starts at -1, a value matching neither constant, so until setAfter runs canAccessAfter
	 * returns false.
	 */
	protected int after = -1;
	/**
	 * Balances mix types: afterMoney and restMoney are longs, so they hold no fractional part,
	 * while cashBalance is a double.
	 */
	protected long afterMoney; // 可用余额
	protected double cashBalance; // 本地资金
	protected long restMoney; // 余额

	protected Bid loansignInfo;
	protected String powerOfAttorney_url;

	protected double prioRestMoney; // 已筹到的标的金额
	/**
	 * prioRestMoney and midRestMoney carry the same note about raised amounts; nothing here links
	 * either to restMoney.
	 */
	protected double midRestMoney; // 已筹到标的的金额
	protected int newerLoanFlag; // 新手标标记
	/**
	 * Empty string by default, so an unset value reads as "" rather than null.
	 */
	protected String tenderHuiFuUrl="";
	
	
	public double getPrioRestMoney() {
		return prioRestMoney;
	}

	public void setPrioRestMoney(double prioRestMoney) {
		this.prioRestMoney = prioRestMoney;
	}

	public double getMidRestMoney() {
		return midRestMoney;
	}

	public void setMidRestMoney(double midRestMoney) {
		this.midRestMoney = midRestMoney;
	}

	public boolean canAccessAfter() {
		return after == CAN_INVEST_AFTER;
	}

	public int getAfter() {
		return after;
	}

	public void setAfter(int after) {
		this.after = after;
	}

	public long getAfterMoney() {
		return afterMoney;
	}

	public void setAfterMoney(long afterMoney) {
		this.afterMoney = afterMoney;
	}

	public double getCashBalance() {
		return cashBalance;
	}

	public void setCashBalance(double cashBalance) {
		this.cashBalance = cashBalance;
	}

	public long getRestMoney() {
		return restMoney;
	}

	public void setRestMoney(long restMoney) {
		this.restMoney = restMoney;
	}

	public Bid getLoansignInfo() {
		return loansignInfo;
	}

	public void setLoansignInfo(Bid loansignInfo) {
		this.loansignInfo = loansignInfo;
	}

	public String getPowerOfAttorney_url() {
		return powerOfAttorney_url;
	}

	public void setPowerOfAttorney_url(String powerOfAttorney_url) {
		this.powerOfAttorney_url = powerOfAttorney_url;
	}

	public int getNewerLoanFlag() {
		return newerLoanFlag;
	}

	public void setNewerLoanFlag(int newerLoanFlag) {
		this.newerLoanFlag = newerLoanFlag;
	}

	public String getTenderHuiFuUrl() {
		return tenderHuiFuUrl;
	}

	public void setTenderHuiFuUrl(String tenderHuiFuUrl) {
		this.tenderHuiFuUrl = tenderHuiFuUrl;
	}

	@Override
	public String toString() {
		return "EnterPurchaseData [after=" + after + ", afterMoney="
				+ afterMoney + ", cashBalance=" + cashBalance + ", restMoney="
				+ restMoney + ", loansignInfo=" + loansignInfo
				+ ", powerOfAttorney_url=" + powerOfAttorney_url
				+ ", prioRestMoney=" + prioRestMoney + ", midRestMoney="
				+ midRestMoney + ", newerLoanFlag=" + newerLoanFlag+ ", tenderHuiFuUrl=" + tenderHuiFuUrl+ "]";
	}



}
