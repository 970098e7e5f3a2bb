/*
 * Recharge screen data for the Huifu channel: the page URL to open, the available balance, a
 * return code and the details of an existing Huifu card, all read-only.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 汇付充值信息
 */
public class HuifuBankCard_Data extends BaseData<HuifuBankCard_Data> implements Serializable {

	private static final long serialVersionUID = -5167883162169634594L;

	private String toHuiFuPageUrl; // 汇付充值页面地址
	/**
	 * Held as a double, so format it before display to hide binary rounding such as 0.1 + 0.2
	 * giving 0.30000000000000004.
	 */
	private double balanceMoney; // 可用余额
	private int returnCode; // 0:已有汇付银行卡
	private String bankImg; // 银行图标
	private String bankName; // 银行名称
	private String bankType; // 卡类型,如"默认提现卡"
	private String bankNo; // 卡号

	public String getToHuiFuPageUrl() {
		return toHuiFuPageUrl;
	}

	public double getBalanceMoney() {
		return balanceMoney;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getBankImg() {
		return bankImg;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankType() {
		return bankType;
	}

	public String getBankNo() {
		return bankNo;
	}
}
