/*
 * One risk-review entry whose contents field is read either as HTML text or as an image URL,
 * depending on type.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 风控审核条目
 */
public class BidRiskControl implements Serializable {

	private static final long serialVersionUID = 7253128946695779951L;

	/**
	 * A missing type parses to 0, which matches neither 1 nor 2.
	 */
	private int type; // 1:文字 2:图片
	private String title; // 标题
	private String contents; // 文字内容(HTML)或图片地址

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContents() {
		return contents;
	}
}
