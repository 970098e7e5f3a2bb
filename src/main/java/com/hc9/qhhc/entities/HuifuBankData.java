/*
 * Bank card used for Huifu withdrawals: icon, bank name and card number, all strings read through
 * getters only.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 汇付提现银行卡
 */
public class HuifuBankData implements Serializable {

	private static final long serialVersionUID = 8661400746439192900L;

	private String bankImg; // 银行图标
	private String bankName; // 银行名称
	private String bankNo; // 卡号

	public String getBankImg() {
		return bankImg;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankNo() {
		return bankNo;
	}
}
