/*
 * Carries a withdrawal fee result as a serializable BaseData subtype: the fee as a double, and the
 * amount and fee-standard text as strings.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 获取用户提现手续费
 *
 */
public class WithdrawFeeData extends BaseData<WithdrawFeeData> implements
		Serializable {

	private static final long serialVersionUID = 4050892380967964177L;
	/** 手续费 */
	protected double fee;
	/** 金额 */
	protected String money;
	/**	宝付提现收费标准  */
	protected String baoFuFee;
	/**
	 * Fee is numeric while money is text, so any sum of the two needs the caller to parse money
	 * first.
	 */
	public double getFee() {
		return fee;
	}
	public void setFee(double fee) {
		this.fee = fee;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	
	public String getBaoFuFee() {
		return baoFuFee;
	}
	public void setBaoFuFee(String baoFuFee) {
		this.baoFuFee = baoFuFee;
	}
	@Override
	public String toString() {
		return "WithdrawFeeData [fee=" + fee + ", money=" + money
				+ ", baoFuFee=" + baoFuFee + "]";
	}
	
	
}
