/*
 * Mutable announcement holder: title, time and HTML content each have a getter and a setter, while
 * id can only be set, never read back through this class.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 公告详情页显示的一条公告(由页面传入的数据组成)
 */
public class NotivityDetailsItem implements Serializable {

	private static final long serialVersionUID = 1129507981903232754L;

	private int id; // 公告id
	private String title; // 标题
	private String createTime; // 时间
	private String content; // 内容(HTML)

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
