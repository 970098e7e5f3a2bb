/*
 * Usable withdrawal coupon: its id and the fee-free amount it covers, as a float.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 可用的提现券
 */
public class WithdrawCardItem implements Serializable {

	private static final long serialVersionUID = -4665109530706534341L;

	private int id; // 提现券id
	private float freeMoney; // 免手续费金额

	public int getId() {
		return id;
	}

	public float getFreeMoney() {
		return freeMoney;
	}
}
