/*
 * Carries the values for one withdrawal: a target URL, two money amounts, a fee flag and a fee
 * amount, bank card data and a return code. Every field is read and set through plain accessors.
 * toString prints all of them, with bankData shown through its own toString.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class HuifuWithdraw_Data extends BaseData<HuifuWithdraw_Data> implements Serializable {

	/**
	 * 汇付提现数据
	 */
	private static final long serialVersionUID = -1230541996252563515L;
	
	private String withdrawURL; //汇付接口
	/**
	 * The money fields start at 0.0, so a value that was never set reads as zero, not null.
	 */
	private double extractMoney = 0.0; //可提现金额
	private double userMoney = 0.0; //账户余额
	/**
	 * Stored as an int exactly as given and never interpreted here; it defaults to 0.
	 */
	private int    freeMoneyId = 0; //是否免费提现次数
	private double freeMoney = 0.0;//手续费
	private HuifuBankData bankData;//银行卡数据
	/**
	 * Has no initializer, so it reads 0 until setReturnCode is called.
	 */
	private int returnCode;
	/**
	 * @return the returnCode
	 */
	public int getReturnCode() {
		return returnCode;
	}

	/**
	 * @param returnCode the returnCode to set
	 */
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getWithdrawURL() {
		return withdrawURL;
	}

	public void setWithdrawURL(String withdrawURL) {
		this.withdrawURL = withdrawURL;
	}

	public double getExtractMoney() {
		return extractMoney;
	}

	public void setExtractMoney(double extractMoney) {
		this.extractMoney = extractMoney;
	}

	public double getUserMoney() {
		return userMoney;
	}

	public void setUserMoney(double userMoney) {
		this.userMoney = userMoney;
	}

	public int getFreeMoneyId() {
		return freeMoneyId;
	}

	public void setFreeMoneyId(int freeMoneyId) {
		this.freeMoneyId = freeMoneyId;
	}

	public double getFreeMoney() {
		return freeMoney;
	}

	public void setFreeMoney(double freeMoney) {
		this.freeMoney = freeMoney;
	}

	public HuifuBankData getBankData() {
		return bankData;
	}

	public void setBankData(HuifuBankData data) {
		this.bankData = data;
	}

	@Override
	public String toString() {
		return "HuifuWithdraw_Data [withdrawURL=" + withdrawURL
				+ ", extractMoney=" + extractMoney + ", userMoney=" + userMoney
				+ ", freeMoneyId=" + freeMoneyId + ", freeMoney=" + freeMoney
				+ ", bankData=" + bankData + ", returnCode=" + returnCode
				+ "]";
	}
}
