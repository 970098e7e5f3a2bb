/*
 * One bank card as different endpoints return it. Name and number each come under a camelCase and
 * a snake_case key, so only the pair that the responding endpoint sends is filled and the other
 * stays null. Two icon URL fields likewise come from separate keys.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 银行卡
 */
public class BankItem implements Serializable {

	private static final long serialVersionUID = 2718701452348915060L;

	/**
	 * An int, so a card without an id in the JSON reads as 0.
	 */
	private int id; // 银行卡记录id
	private String bankCardNo; // 卡号
	private String bankName; // 银行名称
	private String bank_name; // 银行名称(银行卡列表)
	private String bank_no; // 卡号(银行卡列表)
	private String bankImgUrl; // 银行图标
	private String userName; // 户名
	private String proValue; // 开户省份
	private String cityValue; // 开户城市
	private String bankAddress; // 开户支行
	private String bankCardType; // 卡类型
	/**
	 * A second icon URL, filled from a different key than bankImgUrl.
	 */
	private String bankTypeUrl; // 银行图标
	private String holderName; // 持卡人
	private String quota; // 限额说明

	public int getId() {
		return id;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getBank_no() {
		return bank_no;
	}

	public String getBankImgUrl() {
		return bankImgUrl;
	}

	public String getUserName() {
		return userName;
	}

	public String getProValue() {
		return proValue;
	}

	public String getCityValue() {
		return cityValue;
	}

	public String getBankAddress() {
		return bankAddress;
	}

	public String getBankCardType() {
		return bankCardType;
	}

	public String getBankTypeUrl() {
		return bankTypeUrl;
	}

	public String getHolderName() {
		return holderName;
	}

	public String getQuota() {
		return quota;
	}
}
