/*
 * Repayment announcement with a title, a time and HTML content, read through getters; unlike
 * MyNotivityItem it carries no id.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 还款公告
 */
public class Repayment implements Serializable {

	private static final long serialVersionUID = 58528117215269576L;

	private String title; // 标题
	private String createTime; // 时间
	private String context; // 内容(HTML)

	public String getTitle() {
		return title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContext() {
		return context;
	}
}
