/*
 * Red-packet coupon: a BaseCouponsItem with a float amount that can be both read and replaced.
 */
package com.hc9.qhhc.entities;

/**
 * 红包
 */
public class MyRedItem extends BaseCouponsItem {

	private static final long serialVersionUID = 3271411125573510979L;

	private float money; // 红包金额

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}
}
