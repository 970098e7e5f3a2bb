/*
 * Summarizes a user's coupons: a total amount and the counts of rate-boost cards, red envelopes
 * and withdrawal vouchers, all kept as strings.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class CountCouponData implements Serializable{
	/**
	 * Unlike the three count fields, this one has no initial value, so it reads null until set
	 * while the counts read as empty strings.
	 */
	private String sumCoupon;//	卡券总额
	private String interestCard = "";//	加息卡个数
	private String redenvelope = "";//	红包卡个数
	private String withdrawcard = "";//	提现券个数
	public String getSumCoupon() {
		return sumCoupon;
	}
	public void setSumCoupon(String sumCoupon) {
		this.sumCoupon = sumCoupon;
	}
	public String getInterestCard() {
		return interestCard;
	}
	public void setInterestCard(String interestCard) {
		this.interestCard = interestCard;
	}
	public String getRedenvelope() {
		return redenvelope;
	}
	public void setRedenvelope(String redenvelope) {
		this.redenvelope = redenvelope;
	}
	public String getWithdrawcard() {
		return withdrawcard;
	}
	public void setWithdrawcard(String withdrawcard) {
		this.withdrawcard = withdrawcard;
	}
	@Override
	public String toString() {
		return "CountCouponData{" +
				"sumCoupon='" + sumCoupon + '\'' +
				", interestCard='" + interestCard + '\'' +
				", redenvelope='" + redenvelope + '\'' +
				", withdrawcard='" + withdrawcard + '\'' +
				'}';
	}
}
