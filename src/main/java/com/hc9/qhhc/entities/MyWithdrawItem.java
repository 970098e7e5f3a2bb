/*
 * Withdrawal coupon: a BaseCouponsItem with a float amount that can be both read and replaced.
 */
package com.hc9.qhhc.entities;

/**
 * 提现券
 */
public class MyWithdrawItem extends BaseCouponsItem {

	private static final long serialVersionUID = -1050120233194646968L;

	private float money; // 提现券金额

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}
}
