/*
 * One row in an investment list on a detail screen: title, amount invested, expected interest,
 * total return, planned and actual repayment dates and a repayment state. It is a serializable
 * bean; every value is set by callers, and none is computed from another here.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 到点详情投资列表的bean
 */
public class DetailList_Data implements Serializable{

	/**
	 * A fixed id keeps earlier serialized instances readable after compatible field changes, as
	 * long as it is left unchanged.
	 */
	private static final long serialVersionUID = 6372228165499276546L;
	
	//标题
	private String title;
	//投资金额
	private double investMoney;
	//预期收益
	private double interestMoney;
	//总回款
	private double totalInMoney;
	//回款日期
	private String preRepaymentDate;
	//回款状态
	private String repayState;
	/**
	 * Actual repayment date, kept next to preRepaymentDate, the planned one; both are plain
	 * strings with no date parsing.
	 */
	private String realRepaymentDate;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public double getInvestMoney() {
		return investMoney;
	}
	public void setInvestMoney(double investMoney) {
		this.investMoney = investMoney;
	}
	public double getInterestMoney() {
		return interestMoney;
	}
	public void setInterestMoney(double interestMoney) {
		this.interestMoney = interestMoney;
	}
	/**
	 * Returns the stored total as set; it is not derived from investMoney plus interestMoney.
	 */
	public double getTotalInMoney() {
		return totalInMoney;
	}
	public void setTotalInMoney(double totalInMoney) {
		this.totalInMoney = totalInMoney;
	}
	public String getPreRepaymentDate() {
		return preRepaymentDate;
	}
	public void setPreRepaymentDate(String preRepaymentDate) {
		this.preRepaymentDate = preRepaymentDate;
	}
	public String getRepayState() {
		return repayState;
	}
	public void setRepayState(String repayState) {
		this.repayState = repayState;
	}
	public String getRealRepaymentDate() {
		return realRepaymentDate;
	}
	public void setRealRepaymentDate(String realRepaymentDate) {
		this.realRepaymentDate = realRepaymentDate;
	}
	@Override
	public String toString() {
		return "DetailList_Data [title=" + title + ", investMoney="
				+ investMoney + ", interestMoney=" + interestMoney
				+ ", totalInMoney=" + totalInMoney + ", preRepaymentDate="
				+ preRepaymentDate + ", repayState=" + repayState
				+ ", realRepaymentDate=" + realRepaymentDate + "]";
	}
	
	
}
