/*
 * Rate-boost coupon: a BaseCouponsItem whose extra field is a fractional rate, so 0.015f displays
 * as 1.5% once multiplied by 100.
 */
package com.hc9.qhhc.entities;

/**
 * 加息券
 */
public class RaiseInterestItem extends BaseCouponsItem {

	private static final long serialVersionUID = -790005624307677345L;

	private float interestRate; // 加息利率(小数,0.01即1%)

	public float getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(float interestRate) {
		this.interestRate = interestRate;
	}
}
