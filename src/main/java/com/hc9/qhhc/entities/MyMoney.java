/*
 * Describes one investment row: project name, amount, id, status message, time and a second status
 * string. It has plain accessors and a toString that quotes the strings.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class MyMoney implements Serializable {
	private String loansign_Name;//项目名称

	/**
	 * The only numeric field; it starts at 0.0.
	 */
	private double tender_Money;//投资金额

	/**
	 * The id is a String, so comparing two ids needs equals rather than ==.
	 */
	private String loansign_Id;//投资id

	private String loanStatus_Msg;//投资状态

	private String tender_Time;//投资时间

	/**
	 * This is the only field with an initializer. getLoansignStatus returns non-null text until a
	 * null is explicitly set, while the other String fields start null.
	 */
	private String loansign_status = "";//债权状态

	public String getLoansign_Name() {
		return loansign_Name;
	}
	public void setLoansign_Name(String loansign_Name) {
		this.loansign_Name = loansign_Name;
	}
	public double getTender_Money() {
		return tender_Money;
	}
	public void setTender_Money(double tender_Money) {
		this.tender_Money = tender_Money;
	}
	public String getLoansign_Id() {
		return loansign_Id;
	}
	public void setLoansign_Id(String loansign_Id) {
		this.loansign_Id = loansign_Id;
	}
	public String getLoanStatus_Msg() {
		return loanStatus_Msg;
	}
	public void setLoanStatus_Msg(String loanStatus_Msg) {
		this.loanStatus_Msg = loanStatus_Msg;
	}
	public String getTender_Time() {
		return tender_Time;
	}
	public void setTender_Time(String tender_Time) {
		this.tender_Time = tender_Time;
	}
	public String getLoansign_status() {
		return loansign_status;
	}
	public void setLoansign_status(String loansign_status) {
		this.loansign_status = loansign_status;
	}

	@Override
	public String toString() {
		return "MyMoney{" +
				"loansign_Name='" + loansign_Name + '\'' +
				", tender_Money=" + tender_Money +
				", loansign_Id='" + loansign_Id + '\'' +
				", loanStatus_Msg='" + loanStatus_Msg + '\'' +
				", tender_Time='" + tender_Time + '\'' +
				", loansign_status='" + loansign_status + '\'' +
				'}';
	}
}
