/*
 * Describes one fund list entry: type, creation time, total and balance, each held as a string
 * exactly as received.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 资金列表子项
 */
public class MyBidsItem implements Serializable {

	private String fundType;
	private String createTime;
	/**
	 * The amounts are strings, not numbers, so any arithmetic or numeric sort needs parsing first.
	 * Compared as strings, "10" sorts before "9".
	 */
	private String fundTotal;
	private String balanceFund;
	public String getFundType() {
		return fundType;
	}
	public void setFundType(String fundType) {
		this.fundType = fundType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getFundTotal() {
		return fundTotal;
	}
	public void setFundTotal(String fundTotal) {
		this.fundTotal = fundTotal;
	}
	public String getBalanceFund() {
		return balanceFund;
	}
	public void setBalanceFund(String balanceFund) {
		this.balanceFund = balanceFund;
	}

	@Override
	public String toString() {
		return "MyBidsItem{" +
				"fundType='" + fundType + '\'' +
				", createTime='" + createTime + '\'' +
				", fundTotal='" + fundTotal + '\'' +
				", balanceFund='" + balanceFund + '\'' +
				'}';
	}
}
