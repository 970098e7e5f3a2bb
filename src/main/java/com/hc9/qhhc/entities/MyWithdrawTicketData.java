/*
 * Wraps one MyWithdraw object under myWithdrawCardCoupons. MyAvailableWithdrawData holds this same
 * type as myAvailableWithdraw, so both responses share one item shape.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class MyWithdrawTicketData extends BaseData<MyWithdrawTicketData> implements Serializable {

	/**
	 * 提现券，实体
	 */
	private static final long serialVersionUID = 566178248252398620L;

	protected MyWithdraw	myWithdrawCardCoupons;

	public MyWithdraw getMyWithdrawCardCoupons() {
		return myWithdrawCardCoupons;
	}

	public void setMyWithdrawCardCoupons(MyWithdraw myWithdrawCardCoupons) {
		this.myWithdrawCardCoupons = myWithdrawCardCoupons;
	}

	@Override
	public String toString() {
		return "MyWithdrawTicketData [myWithdrawCardCoupons="
				+ myWithdrawCardCoupons + "]";
	}
}
