/*
 * Platform announcement with an id, a title, a time, a string status flag and HTML content, all
 * read-only.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 平台公告
 */
public class MyNotivityItem implements Serializable {

	private static final long serialVersionUID = -371981822236428873L;

	private int id; // 公告id
	private String title; // 标题
	private String createTime; // 时间
	/**
	 * A string, so test it with "1".equals(status) rather than a numeric comparison; that test is
	 * false for null and for any other value.
	 */
	private String status; // "1":新公告
	private String context; // 内容(HTML)

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStatus() {
		return status;
	}

	public String getContext() {
		return context;
	}
}
