/*
 * Standalone response for claiming the birthday reward. rcode is a String, so
 * "0".equals(getRcode()) also handles a missing code.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 领取生日福利的返回。
 * rcode按字符串比较("0"为成功),不继承BaseData
 */
public class Birthdayremind implements Serializable {

	private static final long serialVersionUID = -3736578270192570903L;

	private String rcode; // "0":成功
	private String msg; // 提示信息

	public String getRcode() {
		return rcode;
	}

	public String getMsg() {
		return msg;
	}
}
