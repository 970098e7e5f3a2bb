/*
 * Flat serializable record describing a borrower, covering both individual and institution
 * borrowers in one class with a getter and setter per field. Nothing here checks userType against
 * which fields are filled, so the caller decides which group to read. Money values come in mixed
 * forms: some are doubles, others are strings kept exactly as given.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class BorrowerMsgBean implements Serializable {
	/**
	 * Code 1 marks an individual borrower and 2 an institution, per the inline note; any other
	 * value is stored unchanged.
	 */
	private int userType; // 借款为1个人 2机构
	private int successNumber;// 成功借款次数
	private String creditMsg; // 信用审核
	/**
	 * Kept as a String, so any number formatting comes from whoever sets it; no parsing happens
	 * here.
	 */
	private String loanMoney;// 借款金额
	// 机构
	private double income; // 企业年收入
	/**
	 * Starts at 0 when not set; the meaning of each code is not defined in this class.
	 */
	private int married = 0; // 婚姻状态
	private String educational; // 学历
	private String workPlace;// 职场
	private String industry;// 所属行业
	// 个人
	private int userAge;// 年龄
	/**
	 * Stored as a raw int with no mapping of codes defined here.
	 */
	private int sex;
	private String birthplace; // 籍贯
	/**
	 * Defaults to an empty string so an unset nickname reads as "" rather than null;
	 * setNickname(null) still stores null.
	 */
	private String nickname = ""; // 昵称
	private double overMoney;// 逾期金额
	private int overdueNumber;// 逾期笔数
	/**
	 * Counts only overdues longer than 15 days per the note, kept separately from overdueNumber.
	 */
	private int seriousOverdueNumber;// 严重逾期（超过15天）
	/**
	 * Principal is a String while the matching interest below is a double, so the two can't be
	 * added without parsing this one first.
	 */
	private String repayPrincipal;// 代还本金
	private double repayInterest;// 代还利息
	private int payOffNumber;// 还清笔数

	/**
	 * Numeric total, separate from the String account below; the class does not keep the two in
	 * step.
	 */
	private int borrowTotal;
	private String account;// 累计借款

	private String legalPerson;// 公司法人

	public String getLegalPerson() {
		return legalPerson;
	}

	public void setLegalPerson(String legalPerson) {
		this.legalPerson = legalPerson;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCreditMsg() {
		return creditMsg;
	}

	public void setCreditMsg(String creditMsg) {
		this.creditMsg = creditMsg;
	}

	public int getSuccessNumber() {
		return successNumber;
	}

	public void setSuccessNumber(int successNumber) {
		this.successNumber = successNumber;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getSeriousOverdueNumber() {
		return seriousOverdueNumber;
	}

	public void setSeriousOverdueNumber(int seriousOverdueNumber) {
		this.seriousOverdueNumber = seriousOverdueNumber;
	}

	public String getLoanMoney() {
		return loanMoney;
	}

	public void setLoanMoney(String loanMoney) {
		this.loanMoney = loanMoney;
	}

	public int getPayOffNumber() {
		return payOffNumber;
	}

	public void setPayOffNumber(int payOffNumber) {
		this.payOffNumber = payOffNumber;
	}

	public String getWorkPlace() {
		return workPlace;
	}

	public void setWorkPlace(String workPlace) {
		this.workPlace = workPlace;
	}

	public int getMarried() {
		return married;
	}

	public void setMarried(int married) {
		this.married = married;
	}

	public double getRepayInterest() {
		return repayInterest;
	}

	public void setRepayInterest(double repayInterest) {
		this.repayInterest = repayInterest;
	}

	public String getBirthplace() {
		return birthplace;
	}

	public void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}

	public double getOverMoney() {
		return overMoney;
	}

	public void setOverMoney(double overMoney) {
		this.overMoney = overMoney;
	}

	public String getRepayPrincipal() {
		return repayPrincipal;
	}

	public void setRepayPrincipal(String repayPrincipal) {
		this.repayPrincipal = repayPrincipal;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getEducational() {
		return educational;
	}

	public void setEducational(String educational) {
		this.educational = educational;
	}

	public int getBorrowTotal() {
		return borrowTotal;
	}

	public void setBorrowTotal(int borrowTotal) {
		this.borrowTotal = borrowTotal;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public int getOverdueNumber() {
		return overdueNumber;
	}

	public void setOverdueNumber(int overdueNumber) {
		this.overdueNumber = overdueNumber;
	}

	public int getUserAge() {
		return userAge;
	}

	public void setUserAge(int userAge) {
		this.userAge = userAge;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
