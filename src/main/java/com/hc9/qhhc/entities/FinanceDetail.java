/*
 * Describes one financing item: total raised, expected annual yield, name, term in months,
 * guarantee type, then principal and count for each of three tiers (priority, middle,
 * subordinated), a progress string, expected repayment date and amount, and a status code. Every
 * field has an explicit default of 0 or an empty string, so a fresh instance has no null values,
 * and toString prints them all.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class FinanceDetail extends BaseData<FinanceDetail> implements Serializable{
	/**
	 * Capitalized name; its setter assigns without this. because the parameter differs in case,
	 * and RepaySchedule below works the same way.
	 */
	protected double Sum_Tender = 0; // 融资总额
	/**
	 * Yield is a double with no unit fixed here, so whether 12 or 0.12 means twelve percent
	 * depends on the source.
	 */
	protected double except_Income = 0;// 预期年化收益
	protected String loansign_Name = "";// 标的名称
	protected int re_Month = 0; // 借款期限（月）
	protected String loansign_Type = ""; //  担保方式
	/**
	 * The three tier principals are stored independently; the class does not check that they add
	 * up to Sum_Tender.
	 */
	protected double prio_Money = 0; // 优先本金
	protected double middle_Money = 0; // 中间层本金
	protected double after_Money = 0; // 劣后本金
	/**
	 * Counts sit beside the tier principals, one int each for priority, middle and subordinated,
	 * all starting at 0.
	 */
	protected int prio_Count = 0; // 优先统计
	protected int middle_Count = 0; // 中间统计
	protected int after_Count = 0; // 劣后统计
	/**
	 * Progress is held as text, so any percentage or fraction format is left to whoever fills it.
	 */
	protected String RepaySchedule = ""; // 借款进度
	protected String preRepayDate = "";// 预期回盘日
	protected double preRepayMoney = 0; // 预期回盘金额
	/**
	 * Status code with no meaning defined in this class; 0 is only the default.
	 */
	protected int loansign_Status = 0;
	public double getSum_Tender() {
		return Sum_Tender;
	}
	public void setSum_Tender(double sum_Tender) {
		Sum_Tender = sum_Tender;
	}
	public double getExcept_Income() {
		return except_Income;
	}
	public void setExcept_Income(double except_Income) {
		this.except_Income = except_Income;
	}
	public String getLoansign_Name() {
		return loansign_Name;
	}
	public void setLoansign_Name(String loansign_Name) {
		this.loansign_Name = loansign_Name;
	}
	public int getRe_Month() {
		return re_Month;
	}
	public void setRe_Month(int re_Month) {
		this.re_Month = re_Month;
	}
	public String getLoansign_Type() {
		return loansign_Type;
	}
	public void setLoansign_Type(String loansign_Type) {
		this.loansign_Type = loansign_Type;
	}
	public double getPrio_Money() {
		return prio_Money;
	}
	public void setPrio_Money(double prio_Money) {
		this.prio_Money = prio_Money;
	}
	public double getMiddle_Money() {
		return middle_Money;
	}
	public void setMiddle_Money(double middle_Money) {
		this.middle_Money = middle_Money;
	}
	public double getAfter_Money() {
		return after_Money;
	}
	public void setAfter_Money(double after_Money) {
		this.after_Money = after_Money;
	}
	public int getPrio_Count() {
		return prio_Count;
	}
	public void setPrio_Count(int prio_Count) {
		this.prio_Count = prio_Count;
	}
	public int getMiddle_Count() {
		return middle_Count;
	}
	public void setMiddle_Count(int middle_Count) {
		this.middle_Count = middle_Count;
	}
	public int getAfter_Count() {
		return after_Count;
	}
	public void setAfter_Count(int after_Count) {
		this.after_Count = after_Count;
	}
	public String getRepaySchedule() {
		return RepaySchedule;
	}
	public void setRepaySchedule(String repaySchedule) {
		RepaySchedule = repaySchedule;
	}
	
	
	public String getPreRepayDate() {
		return preRepayDate;
	}
	public void setPreRepayDate(String preRepayDate) {
		this.preRepayDate = preRepayDate;
	}
	public double getPreRepayMoney() {
		return preRepayMoney;
	}
	public void setPreRepayMoney(double preRepayMoney) {
		this.preRepayMoney = preRepayMoney;
	}
	public int getLoansign_Status() {
		return loansign_Status;
	}
	public void setLoansign_Status(int loansign_Status) {
		this.loansign_Status = loansign_Status;
	}

	@Override
	public String toString() {
		return "FinanceDetail{" +
				"Sum_Tender=" + Sum_Tender +
				", except_Income=" + except_Income +
				", loansign_Name='" + loansign_Name + '\'' +
				", re_Month=" + re_Month +
				", loansign_Type='" + loansign_Type + '\'' +
				", prio_Money=" + prio_Money +
				", middle_Money=" + middle_Money +
				", after_Money=" + after_Money +
				", prio_Count=" + prio_Count +
				", middle_Count=" + middle_Count +
				", after_Count=" + after_Count +
				", RepaySchedule='" + RepaySchedule + '\'' +
				", preRepayDate='" + preRepayDate + '\'' +
				", preRepayMoney=" + preRepayMoney +
				", loansign_Status=" + loansign_Status +
				'}';
	}
}
