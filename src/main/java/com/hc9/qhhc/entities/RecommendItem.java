/*
 * Referral-explanation entry: a title and HTML contents, both read through getters only.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 推荐说明条目
 */
public class RecommendItem implements Serializable {

	private static final long serialVersionUID = 2575119176708641252L;

	private String title; // 标题
	private String contents; // 内容(HTML)

	public String getTitle() {
		return title;
	}

	public String getContents() {
		return contents;
	}
}
