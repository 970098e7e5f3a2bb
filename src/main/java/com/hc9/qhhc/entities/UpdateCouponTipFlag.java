/*
 * Result of updating the coupon tip flag: a string rcode and a message; success means
 * "0".equals(rcode), which is false when rcode is null.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 更新卡券提示标志的返回。
 * rcode按字符串比较("0"为成功),不继承BaseData
 */
public class UpdateCouponTipFlag implements Serializable {

	private static final long serialVersionUID = -5608458189412185588L;

	private String rcode; // "0":成功
	private String msg; // 提示信息

	public String getRcode() {
		return rcode;
	}

	public String getMsg() {
		return msg;
	}
}
