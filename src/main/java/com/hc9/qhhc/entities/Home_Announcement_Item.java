/*
 * Scrolling home-page announcement with an id, a title and HTML content, all read through getters
 * only, with no setters.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 首页滚动公告
 */
public class Home_Announcement_Item implements Serializable {

	private static final long serialVersionUID = 4216943028778939471L;

	private int id; // 公告id
	private String title; // 标题
	private String context; // 内容(HTML)

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContext() {
		return context;
	}
}
