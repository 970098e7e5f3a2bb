/*
 * Read-status update result: a string rcode and a message; test for success with
 * "0".equals(rcode), which is false for null.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 更新消息已读状态的返回。
 * rcode按字符串比较("0"为成功),不继承BaseData
 */
public class UMmessageStatus implements Serializable {

	private static final long serialVersionUID = -70149434659768727L;

	private String rcode; // "0":成功
	private String msg; // 提示信息

	public String getRcode() {
		return rcode;
	}

	public String getMsg() {
		return msg;
	}
}
