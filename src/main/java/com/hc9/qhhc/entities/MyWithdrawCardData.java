/*
 * Wraps one WithdrawCardItem under withdrawCard, which starts null, with a plain getter and
 * setter. toString prints the item through its own toString.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class MyWithdrawCardData extends BaseData<MyWithdrawCardData> implements Serializable {

	/**
	 * 提现金额返现卡
	 */
	private static final long serialVersionUID = 638101732986582969L;

	protected WithdrawCardItem withdrawCard;

	public WithdrawCardItem getWithdrawCard() {
		return withdrawCard;
	}

	public void setWithdrawCard(WithdrawCardItem withdrawCard) {
		this.withdrawCard = withdrawCard;
	}

	@Override
	public String toString() {
		return "MyWithdrawCardData [withdrawCard=" + withdrawCard + "]";
	}
}
