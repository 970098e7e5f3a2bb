/*
 * Wraps one RaiseInterest object, myInterestCoupons, under a BaseData parent parameterised with
 * itself, with a plain getter, a setter and a toString.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * @Description: 我的加息券实体类
 */
public class RaiseInterestData extends BaseData<RaiseInterestData> implements
		Serializable {
	private static final long serialVersionUID = 1836591641497016185L;
	/**
	 * This field is null until set, and toString then prints "null".
	 */
	protected RaiseInterest myInterestCoupons;

	public RaiseInterest getMyInterestCoupons() {
		return myInterestCoupons;
	}

	public void setMyInterestCoupons(RaiseInterest myInterestCoupons) {
		this.myInterestCoupons = myInterestCoupons;
	}

	@Override
	public String toString() {
		return "RaiseInterestData [myInterestCoupons=" + myInterestCoupons
				+ "]";
	}

}
