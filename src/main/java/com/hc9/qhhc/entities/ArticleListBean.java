/*
 * One news article read from JSON. The field named context is a String holding the HTML body.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 一条新闻
 */
public class ArticleListBean implements Serializable {

	private static final long serialVersionUID = -5698450357352652758L;

	private String title; // 标题
	private String createTime; // 时间
	private String titleImage; // 配图地址
	private String context; // 内容(HTML)

	public String getTitle() {
		return title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public String getContext() {
		return context;
	}
}
