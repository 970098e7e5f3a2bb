/*
 * A serializable holder of three double amounts, totalAssets, cashBalance and realMoney, each
 * behind a plain getter and setter; PersonalInformationData keeps one of these in personalAssets.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * @Description: 个人中心总资产实体类
 */
public class PersonalAssets implements Serializable {
	/**
	 * Fixes the serialization version, so changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 679128236334508599L;
	/**
	 * All three amounts start at 0.0 and are protected, so subclasses and classes in this package
	 * can set them directly without the setters.
	 */
	protected double totalAssets;
	protected double cashBalance;
	protected double realMoney;

	public double getTotalAssets() {
		return totalAssets;
	}

	public void setTotalAssets(double totalAssets) {
		this.totalAssets = totalAssets;
	}

	public double getCashBalance() {
		return cashBalance;
	}

	public void setCashBalance(double cashBalance) {
		this.cashBalance = cashBalance;
	}

	public double getRealMoney() {
		return realMoney;
	}

	public void setRealMoney(double realMoney) {
		this.realMoney = realMoney;
	}

	@Override
	public String toString() {
		return "PersonalAssets [totalAssets=" + totalAssets + ", cashBalance="
				+ cashBalance + ", realMoney=" + realMoney + "]";
	}

}
